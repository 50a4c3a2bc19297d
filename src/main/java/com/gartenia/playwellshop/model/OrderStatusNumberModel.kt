package com.gartenia.playwellshop.model

class OrderStatusNumberModel {
    /**
     * The outer class holds no state and only namespaces the nested data type.
     */
    data class data(
        var code: Int = 0,
        var message: String = "",
        var payload: String = ""
    )
}
