/*
 * Nested data classes hold a store product response, where data carries a code and message around
 * one payload, and the payload's product fields include lists of productImages and skus. Every
 * property has a default, so each class can be built with no arguments.
 */
package com.gartenia.playwellshop.model

class StoreMessageModel {
    data class data(
        var code: Int = 0,
        var message: String = "",
        var payload: payload = payload()
    )
    data class payload(
        var id: Int = 0,
        var name: String = "",
        var isMarketable: Boolean = true,
        var isDelivery: Boolean = false,
        var introduction: String = "",
        var productImages: ArrayList<productImages> = arrayListOf(),
        var storeProductCategoryId: Int = 0,
        var storeProductCategoryName: String = "",
        var skus: ArrayList<skus> = arrayListOf()
    )

    /**
     * Here specificationValues is a plain String, not the nested specificationValues class.
     */
    data class skus(
        var specificationValues: String = "",
        var price: Double = 0.0,
        var isDefault: Boolean = false,
        var stock: Int = 0,
        var gg:String="",
        var px:String="",
    )

    data class specificationValues(
        var id: Int = 0,
        var value: String = ""
    )

    data class productImages(
        var source: String = "",
        var order: Int = 0
    )
}
