package com.gartenia.playwellshop.model

class LinkSelectModel {
    /**
     * payload defaults to an empty payload instance rather than null.
     */
    data class data(var code: Int = 0, var message: String = "", var payload: payload = payload())

    data class payload(var quota: String = "", var quotalink: String = "")
}
