/*
 * Holds a numeric price and stock alongside model and config strings, with the numbers defaulting
 * to zero.
 */
package com.gartenia.playwellshop.model

class ReleaseStoreConfigModel {
    data class data(
        var price : Double = 0.0,
        var stock : Int = 0,
        var model : String = "",
        var config : String = ""
    )
}
