package com.gartenia.playwellshop.model

class StoreDataModel {

    /**
     * Here payload is plain text, not a nested object, and defaults empty. The proceeds answer also
     * carries the order count and the price total beside it.
     */
    data class data(
            var code: Int = 0,
            var message: String = "",
            var payload: String = "",
            var countOrder: Int = 0,
            var countPrice: String = ""
    )
}
