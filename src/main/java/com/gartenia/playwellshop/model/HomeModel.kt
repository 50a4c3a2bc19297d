/*
 * Holds a response code, a message that must be supplied, an integer payload, and a separate
 * three-integer type.
 */
package com.gartenia.playwellshop.model

class HomeModel {
    data class data(var code:Int = 0, var message: String, var payload: Int = 0)
    data class payload(var v1:Int = 0, var v2:Int = 0, var v3:Int = 0)
}
