/*
 * Holds a response that nests a quota and quota-link pair; every field defaults to zero or empty.
 */
package com.gartenia.playwellshop.model

class LinkSelectModel {
    data class data(var code: Int = 0, var message: String = "", var payload: payload = payload())

    data class payload(var quota: String = "", var quotalink: String = "")
}
