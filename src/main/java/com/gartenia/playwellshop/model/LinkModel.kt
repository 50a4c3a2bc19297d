package com.gartenia.playwellshop.model

class LinkModel {
    /**
     * Every field has a default, so a no-argument data() is possible.
     */
    data class data(var code: Int = 0, var message: String = "", var payload: String = "")
}
