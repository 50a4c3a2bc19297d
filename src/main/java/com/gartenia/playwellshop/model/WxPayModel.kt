/*
 * Models a pay response in which code and message wrap a payload of string fields, each defaulting
 * to empty.
 */
package com.gartenia.playwellshop.model

import com.google.gson.annotations.SerializedName

class WxPayModel {
    data class data (
            var code: Int = 0,
            var message: String = "",
            var payload: payload)
    data class payload (
            var nonce_str: String = "",
            @SerializedName("package") var packageValue: String = "",
            var appid: String = "",
            var sign: String = "",
            var trade_type: String = "",
            var return_msg: String = "",
            var result_code: String = "",
            var mch_id: String = "",
            var return_code: String = "",
            var prepay_id: String = "",
            var timestamp: String = "")
}
