/*
 * Groups mutable data classes with default values, each wrapper pairing an integer code and a
 * message with a typed payload. Payload types are nested alongside their wrappers, and every
 * property has a default, so an instance can be built with no arguments.
 */
package com.gartenia.playwellshop.model

import java.util.ArrayList

class HttpModel {
    /**
     * Code defaults to -1, and payload defaults to an empty sign_payload, so an unfilled instance
     * never has a null payload.
     */
    data class Sign(var code: Int = -1,
                    var message: String = "",
                    var payload: sign_payload = sign_payload())

    data class sign_payload(var token: String = "",
                            var id: Int = 0,
                            var parentShopId: Int = 0)

    /**
     * The payload is a plain Boolean that defaults to false.
     */
    data class isBusiness(var code: Int = -1,
                          var message: String = "",
                          var payload: Boolean = false)

    data class BusinessMessage(var code: Int = -1,
                               var message: String = "",
                               var payload: businessMessage_payload = businessMessage_payload()
    )

    data class businessMessage_payload(
        var id: Int = 0,
        var name:String="",
        var model:String="",
        var address:String="",
        var storeCategoryName:String="",
        var storeCategoryId:Int=0,
        var fsvx:String="",
        var qrcodeURL:String="",
        var storeImage:String=""
    )

    data class clerkList(var code: Int = -1,
                         var message: String = "",
                         var payload: clerkpayload = clerkpayload())

    /**
     * The paging values here are Strings. The list starts as a new empty ArrayList for each
     * instance.
     */
    data class clerkpayload(var pageNum: String = "",
                            var pageSize: String = "",
                            var size: String = "",
                            var list: ArrayList<listmessage> = ArrayList())

    /**
     * The parentShopId field is a String here, whereas sign_payload holds it as an Int.
     */
    data class listmessage(var dtype: String = "",
                           var id: Int = 0,
                           var email: String = "",
                           var mobile: String = "",
                           var name: String = "",
                           var username: String = "",
                           var token: String = "",
                           var parentShopId: String = "",
                           var pageNum: Int = 0,
                           var pageSize: Int = 0,
                           var isEnabled:Int = 0)



}
