/*
 * Mutable store fields with default values, so an instance can be built with no arguments; the
 * marketable flag is kept as text.
 */
package com.gartenia.playwellshop.model

class ReleaseStoreModel{

    data class data(var id:Int=0,
                         var freight:String="",
                         var name:String="",
                         var isMarketable:String="",
                         var introduction:String="")
}
