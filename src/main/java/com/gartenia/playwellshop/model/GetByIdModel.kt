/*
 * Models a response as a code, a message and a payload whose fields are all strings, covering ids,
 * a title, a status, times and several URLs.
 */
package com.gartenia.playwellshop.model

class GetByIdModel {


    /**
     * The payload has no default, so every construction must pass one, and code defaults to 0
     * rather than the -1 used in FileUploadModel.
     */
    data class data(var code: Int = 0, var message: String = "", var payload: payload)
    data class payload(var id: String = "",
                       var roomId: String = "",
                       var businessId: String = "",
                       var storeId: String = "",
                       var productIds: String = "",
                       var roomImage: String = "",
                       var title: String = "",
                       var status: String = "",
                       var createTime: String = "",
                       var startLiveTime: String = "",
                       var pushUrl: String = "",
                       var playUrlRtmp: String = "",
                       var playUrlFlv: String = "",
                       var playUrlHls: String = "",
                       var platUrlUdp: String = ""
    )
}
