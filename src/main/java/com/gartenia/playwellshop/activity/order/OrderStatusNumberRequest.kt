package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

/**
 * Serves both order screens: the constructor used names the screen (OrderManagement or OrderProfit),
 * and invoke hands on that screen's host and handler.
 * The count is written into count.element, and status chooses which of the three tab labels is updated.
 */
class OrderStatusNumberRequest private constructor(val json: Ref.ObjectRef<*>, val status: String, val count: Ref.IntRef) : (RequestWrapper) -> Unit {
    lateinit var orderManagement: OrderManagement
        private set
    lateinit var profit: OrderProfit
        private set

    constructor(orderManagement: OrderManagement, json: Ref.ObjectRef<*>, status: String, count: Ref.IntRef) : this(json, status, count) {
        this.orderManagement = orderManagement
    }

    constructor(profit: OrderProfit, json: Ref.ObjectRef<*>, status: String, count: Ref.IntRef) : this(json, status, count) {
        this.profit = profit
    }

    override fun invoke(request: RequestWrapper) {
        if (::orderManagement.isInitialized) forOrderManagement(request) else forProfit(request)
    }

    private fun forOrderManagement(request: RequestWrapper) {
        request.url = "https://shop-api.example/api/business/order_statistic/orderStatusCount"
        request.raw = (json.element as JsonObject).toString()
        request.onSuccess(OrderStatusNumberSuccess(this))
    }

    private fun forProfit(wrapper: RequestWrapper) {
        wrapper.url = "https://api.shop.example/api/business/order_statistic/orderStatusCount"
        wrapper.raw = (json.element as JsonObject).toString()
        wrapper.onSuccess(OrderStatusNumberResponse(this))
    }
}
