/*
 * Models a response with code, message and a payload holding one online string.
 */
package com.gartenia.playwellshop.model

class VileOnlineModel {
    data class data (
            var code: Int = 0,
            var message: String = "",
            var payload: payload)
    data class payload (
            var online: String = "")
}
