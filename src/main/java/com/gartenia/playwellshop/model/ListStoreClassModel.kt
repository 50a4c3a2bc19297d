package com.gartenia.playwellshop.model

class ListStoreClassModel {
    /**
     * Defaults give an unnamed entry whose status starts as false.
     */
    data class data(var name: String = "",var status:Boolean = false)
}
