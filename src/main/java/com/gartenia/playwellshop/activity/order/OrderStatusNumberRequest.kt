package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

/**
 * The count is written into str, and status chooses which of the three tab labels is updated.
 */
class OrderStatusNumberRequest(val orderManagement: OrderManagement, val json: Ref.ObjectRef<*>, val status: String, val str: Ref.IntRef) : (RequestWrapper) -> Unit {
    override fun invoke(request: RequestWrapper) {
        request.url = "https://shop-api.example/api/business/order_statistic/orderStatusCount"
        request.raw = (json.element as JsonObject).toString()
        request.onSuccess(OrderStatusNumberSuccess(this))
    }
}
