package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

/**
 * Runs when the request is built, so json.element must be a JsonObject by then or the cast throws
 * ClassCastException.
 */
class OrderLockRequest(val orderManagement: OrderManagement, val json: Ref.ObjectRef<*>, val index: Int) : (RequestWrapper) -> Unit {
    override fun invoke(request: RequestWrapper) {
        request.url = "https://shop-api.example/api/order/business/acquire_lock"
        request.raw = (json.element as JsonObject).toString()
        request.onSuccess(OrderLockSuccess(this))
        request.onFail(OrderLockFail)
    }
}
