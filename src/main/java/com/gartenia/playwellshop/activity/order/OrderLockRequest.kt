package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

/**
 * Serves both order screens: the constructor used names the screen (OrderManagement or OrderProfit),
 * and invoke hands on that screen's host and handlers.
 * Runs when the request is built, so json.element must be a JsonObject by then or the cast throws
 * ClassCastException.
 */
class OrderLockRequest private constructor(val json: Ref.ObjectRef<*>, val index: Int) : (RequestWrapper) -> Unit {
    lateinit var orderManagement: OrderManagement
        private set
    lateinit var profit: OrderProfit
        private set

    constructor(orderManagement: OrderManagement, json: Ref.ObjectRef<*>, index: Int) : this(json, index) {
        this.orderManagement = orderManagement
    }

    constructor(profit: OrderProfit, json: Ref.ObjectRef<*>, index: Int) : this(json, index) {
        this.profit = profit
    }

    override fun invoke(request: RequestWrapper) {
        if (::orderManagement.isInitialized) forOrderManagement(request) else forProfit(request)
    }

    private fun forOrderManagement(request: RequestWrapper) {
        request.url = "https://shop-api.example/api/order/business/acquire_lock"
        request.raw = (json.element as JsonObject).toString()
        request.onSuccess(OrderLockSuccess(this))
        request.onFail(OrderLockFail)
    }

    private fun forProfit(wrapper: RequestWrapper) {
        wrapper.url = "https://api.shop.example/api/order/business/acquire_lock"
        wrapper.raw = (json.element as JsonObject).toString()
        wrapper.onSuccess(OrderLockResponse(this))
        wrapper.onFail(OrderLockErrorHandler)
    }
}
