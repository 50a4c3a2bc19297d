/*
 * Holds one entry's image, name, time and price, each stored as text.
 */
package com.gartenia.playwellshop.model

class CapitalManagementModel {
    data class data(var image: String = "",
                    var name: String = "",
                    var time: String = "",
                    var price: String = "")
}
