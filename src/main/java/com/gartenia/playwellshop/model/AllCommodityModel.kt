package com.gartenia.playwellshop.model

class AllCommodityModel {
    /**
     * All-default parameters give a no-arg constructor, so absent JSON fields keep these defaults.
     */
    data class data(
            var name: String = "",
            var price: String = "",
            var status: Boolean = false,
            var img: String = ""
    )
}
