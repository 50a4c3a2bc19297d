/*
 * Nested data classes model an order's details as a tree: data holds code, message and a payload
 * carrying order fields, a store and orderItems.
 */
package com.gartenia.playwellshop.model

import java.util.ArrayList

class OrderDetailsModel {
    /**
     * Every property has a default, so each class here can be built with no arguments.
     */
    data class data(
        var code: Int = 0,
        var message: String = "",
        var payload: payload = payload()
    )

    data class payload(
        var sn: String = "",
        var createdDate: Long = 0,
        var address: String = "",
        var phone: String = "",
        var consignee: String = "",
        var store: store = store(),
        var orderItems: ArrayList<orderItems> = arrayListOf()
    )

    data class orderItems(
        var name: String = ""
    )

    data class store(
        var name: String = "",
        var mobile: String = ""
    )
}
