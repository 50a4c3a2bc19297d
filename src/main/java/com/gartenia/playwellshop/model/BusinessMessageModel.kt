package com.gartenia.playwellshop.model

class BusinessMessageModel {
    /**
     * code starts at -1 and payload at an empty payload, so data() built with no arguments has no
     * null field to check.
     */
    data class data(var code: Int = -1,
                    var message: String = "",
                    var payload: businessMessage_payload = businessMessage_payload())

    /**
     * Every field defaults to 0 or an empty string, so the no-argument constructor gives a blank
     * payload.
     */
    data class businessMessage_payload(var id: Int = 0,
                                       var name: String = "",
                                       var mobile: String = "",
                                       var address: String = "",
                                       var storeCategoryName: String = "",
                                       var storeCategoryId: Int = 0,
                                       var fsvx: String = "",
                                       var email: String = "",
                                       var qrCodeURL: String = "",
                                       var storeImage: String = ""
    )
}
