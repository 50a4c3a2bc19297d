/*
 * Pairs an order type name with a flag marking whether it is selected.
 */
package com.gartenia.playwellshop.model

class OrderTypeModel {
    data class data(
        var name : String = "",
        var select : Boolean = false
    )
}
