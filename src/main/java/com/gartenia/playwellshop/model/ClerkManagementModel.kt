/*
 * Holds one entry's name, phone and a status flag defaulting to false.
 */
package com.gartenia.playwellshop.model

class ClerkManagementModel {
    data class data(var name: String = "",
                    var phone: String = "",
                    var status: Boolean = false)
}
