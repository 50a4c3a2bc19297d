/*
 * Nested data classes wrap a payload in a code and message, all with defaults, so nothing must be
 * passed.
 */
package com.gartenia.playwellshop.model

class CollectionConfigurationModel{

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
