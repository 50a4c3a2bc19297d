/*
 * Holds a response whose code, message and string payload default to zero and empty.
 */
package com.gartenia.playwellshop.model

class LinkModel {
    data class data(var code: Int = 0, var message: String = "", var payload: String = "")
}
