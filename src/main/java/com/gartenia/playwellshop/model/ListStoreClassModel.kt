/*
 * Holds a name and a status flag, which default to empty and false.
 */
package com.gartenia.playwellshop.model

class ListStoreClassModel {
    data class data(var name: String = "",var status:Boolean = false)
}
