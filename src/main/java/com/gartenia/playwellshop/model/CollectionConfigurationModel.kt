package com.gartenia.playwellshop.model

class CollectionConfigurationModel{

    /**
     * Every field has a default, so data() works and payload starts non-null.
     */
    data class data(
        var code:Int=0,
        var message:String="",
        var payload: payload = payload()
    )

    data class payload(
        var audit:Int=0,
        var mchId:String="",
        var key:String="",
        var id:Int=0
    )

}
