package com.gartenia.playwellshop.model

class OrderTypeModel {
    /**
     * Equality and hashCode include select, so toggling it changes set or map lookups.
     */
    data class data(
        var name : String = "",
        var select : Boolean = false
    )
}
