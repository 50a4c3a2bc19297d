/*
 * Holds a numeric code and a message wrapping one nested payload of store details, such as contact
 * data, category, image and QR-code URL.
 */
package com.gartenia.playwellshop.model

class BusinessMessageModel {
    /**
     * The code defaults to -1 and the payload to an all-default instance, so an unfilled object
     * still holds a usable payload.
     */
    data class data(var code: Int = -1,
                    var message: String = "",
                    var payload: businessMessage_payload = businessMessage_payload())

    /**
     * Every parameter has a default, so Kotlin also gives this class a no-argument constructor.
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
