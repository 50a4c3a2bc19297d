package com.gartenia.playwellshop.model

class CapitalManagementModel {
    /**
     * Time and price are held as strings, not numbers, and every field defaults to empty.
     */
    data class data(var image: String = "",
                    var name: String = "",
                    var time: String = "",
                    var price: String = "")
}
