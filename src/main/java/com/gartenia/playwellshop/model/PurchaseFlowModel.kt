/*
 * Holds a purchase flow option with raw and display strings for flow and price, plus a selection
 * flag.
 */
package com.gartenia.playwellshop.model

class PurchaseFlowModel {
    data class data(
        var flow : String = "",
        var price : String = "",
        var priceString : String = "",
        var flowString : String = "",
        var select : Boolean = false
    )
}
