/*
 * Plain data holders describe a nested order-list response: a data envelope carries a code, a
 * message and a payload list of orders. Each order holds its store and its order items, each item
 * points to a sku, the sku to a product, and the product to its images. Every field is mutable,
 * and nothing here checks or converts values.
 */
package com.gartenia.playwellshop.activity.activity

import java.util.ArrayList

class ShareWinOrderListModel  {
    data class data (
        var code: Int=0,
        var message: String="",
        var payload: ArrayList<payload> = arrayListOf()
    )

    /**
     * Prices, amounts and dates stay strings, so callers must parse them; store has no default
     * value, so building a payload in Kotlin requires one.
     */
    data class payload (
        var id: String="",
        var sn: String="",
        var type: String="",
        var status: String="",
        var price: String="",
        var phone: String="",
        var consignee: String="",
        var address: String="",
        var amount: String="",
        var createdDate: String="",
        var orderItems: ArrayList<orderItems> = arrayListOf(),
        var store: store,
        var memo: String=""
    )

    /**
     * sku has no default value, so it must be supplied; quantity is text rather than a number.
     */
    data class orderItems (
        var sn: String="",
        var name: String="",
        var price: String="",
        var specifications: ArrayList<String> = arrayListOf(),
        var quantity: String="",
        var sku: sku
    )

    data class sku (
        var id: String="",
        var price: String="",
        var isDefault: Boolean=false,
        var stock: String="",
        var guige: String="",
        var peizhi: String="",
        var availableStock: String="",
        var allocatedStock: String="",
        var storeProductCategoryId: String="",
        var storeProductCategoryName: String="",
        var freight: String="",
        var storeId: String="",
        var product: product
    )

    data class product (
        var id: String="",
        var name: String="",
        var isMarketable: Boolean=false,
        var isDelivery: Boolean=false,
        var introduction: String="",
        var productImages: ArrayList<productImages> = arrayListOf()
    )

    /**
     * order is kept as a string, so sorting images by it compares text, which puts "10" before "9"
     * unless it is parsed first.
     */
    data class productImages (
        var source: String="",
        var large: String="",
        var medium: String="",
        var thumbnail: String="",
        var order: String=""
    )

    data class store (
        var id: String="",
        var name: String="",
        var mobile: String="",
        var email: String="",
        var address: String="",

        var storeCategoryName: String="",
        var storeCategoryId: String="",
        var fsvx: String="",
        var qrCodeURL: String="",
        var storeImage: String="",
        var freight: String="",
        var businessId: String="",
        var liveStatus: String=""
    )
}
