/*
 * Fixed endpoint URLs on one host; Http swaps that host for another when its base-url system
 * property is set.
 */
package com.gartenia.playwellshop

/**
 * Order URLs of the order income tab.
 */
object API {
    private const val HOST = "https://api.shop.example"
    const val queryOrderList = "$HOST/api/order/business/list"
    const val OrderStatusNumber = "$HOST/api/business/order_statistic/orderStatusCount"
    const val sendOrder = "$HOST/api/order/business/shipping"
    const val LockOrder = "$HOST/api/order/business/acquire_lock"
    const val OrderProceeds = "$HOST/api/business/order_statistic/proceeds"
}
