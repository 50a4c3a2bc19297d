package com.gartenia.playwellshop.model

class ClerkManagementModel {
    /**
     * status defaults to false, so a clerk built without arguments starts with status off.
     */
    data class data(var name: String = "",
                    var phone: String = "",
                    var status: Boolean = false)
}
