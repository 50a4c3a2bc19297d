package com.gartenia.playwellshop.model

class VileOnlineModel {
    /**
     * Only payload lacks a default, so each data must be given one.
     */
    data class data (
            var code: Int = 0,
            var message: String = "",
            var payload: payload)
    /**
     * online is held as a String, not a Boolean.
     */
    data class payload (
            var online: String = "")
}
