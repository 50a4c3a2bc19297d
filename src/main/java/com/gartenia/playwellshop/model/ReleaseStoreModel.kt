package com.gartenia.playwellshop.model

class ReleaseStoreModel{

    /**
     * Every field has a default, so a no-argument constructor exists.
     */
    data class data(var id:Int=0,
                         var freight:String="",
                         var name:String="",
                         var isMarketable:String="",
                         var introduction:String="")
}
