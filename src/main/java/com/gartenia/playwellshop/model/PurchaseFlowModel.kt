package com.gartenia.playwellshop.model

class PurchaseFlowModel {
    /**
     * Every field takes part in equals, including the mutable select flag.
     */
    data class data(
        var flow : String = "",
        var price : String = "",
        var priceString : String = "",
        var flowString : String = "",
        var select : Boolean = false
    )
}
