/*
 * Holds one commodity's name, price, status flag and img as mutable fields that default to empty
 * strings or false.
 */
package com.gartenia.playwellshop.model

class AllCommodityModel {
    data class data(
            var name: String = "",
            var price: String = "",
            var status: Boolean = false,
            var img: String = ""
    )
}
