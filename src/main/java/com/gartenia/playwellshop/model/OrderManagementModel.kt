/*
 * Nested data classes describe an order-list response: a code and message wrap a list of orders,
 * and each order carries its store's contact details and line items that reach product images
 * through sku and product. Every field is mutable and has a default, so each class can be built
 * without arguments.
 */
package com.gartenia.playwellshop.model

import java.util.ArrayList

/**
 * 訂單管理頁面物件
 */
class OrderManagementModel {

    /**
     * One order; orderItems starts as an empty list, not null.
     */
    data class payload(
            var id: Int = 0,
            var sn: String = "",
            var price: Double = 0.0,
            var amount: Double = 0.0,
            var createdDate: Long = 0,
            var address: String = "",
            var phone: String = "",
            var consignee: String = "",
            var store:store = store(),
            var orderItems: ArrayList<orderItems> = arrayListOf()
    )

    data class data(
        var code: Int = 0,
        var message: String = "",
        var payload: ArrayList<payload> = arrayListOf()
    )

    /**
     * A single line item, holding its quantity and sku.
     */
    data class orderItems(
            var sn: String = "",
            var quantity: Int = 0,
            var name: String = "",
            var sku: sku = sku()
    )

    data class sku(
            var product: product = product()
    )

    data class product(
            var productImages: ArrayList<productImages> = arrayListOf(),
            var introduction: String = ""
    )

    data class productImages(
            var source: String = ""
    )
    data class store(
            var name:String ="",
            var mobile:String =""
    )
}
