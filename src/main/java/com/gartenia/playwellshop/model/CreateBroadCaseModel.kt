/*
 * Nests a response: data holds a code and a message, its payload holds an id and a liveurl, and
 * liveurl holds string fields that all default to empty.
 */
package com.gartenia.playwellshop.model

class CreateBroadCaseModel {

    /**
     * Only payload lacks a default, so data cannot be built without one, and payload likewise
     * needs a liveurl.
     */
    data class data(var code : Int = 0,
                    var message : String = "",
                    var payload: payload)

    data class payload(var id : String = "",
                    var liveurl : liveurl)

    data class liveurl(var id : String = "",
                       var pushUrl: String = "",
                       var playUrlRtmp : String = "",
                       var playUrlFlv: String = "",
                       var playUrlHls : String = "",
                       var platUrlUdp: String = "",
                       var streamId : String = "",
                       var roomImage : String ="",
                       var appname:String="")


}
