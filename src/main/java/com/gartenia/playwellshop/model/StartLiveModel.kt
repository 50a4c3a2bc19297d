/*
 * Describes a response carrying a code, a message and one payload object, which defaults to an
 * empty payload when none is given.
 */
package com.gartenia.playwellshop.model

class StartLiveModel {

    data class data(var code:Int=0,
                    var message:String="",
                    var payload: payload =
                        payload()
    )

    /**
     * All three ids are strings, empty by default.
     */
    data class payload(var id:String="",
                       var streamId:String="",
                       var taskId:String="")
}
