package com.gartenia.playwellshop.model

class StoreDataModel {

    /**
     * Here payload is plain text, not a nested object, and defaults empty.
     */
    data class data(
            var code: Int = 0,
            var message: String = "",
            var payload: String = ""
    )
}
