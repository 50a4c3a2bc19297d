/*
 * Sets up the order list call on a RequestWrapper: posts json.element as raw JSON and attaches
 * success and finish handlers that reach the screen through this object.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

class OrderListRequest(val orderManagement: OrderManagement, val json: Ref.ObjectRef<*>) : (RequestWrapper) -> Unit {
    override fun invoke(request: RequestWrapper) {
        request.url = "https://shop-api.example/api/order/business/list"
        // The cast runs when invoke is called, so json.element must already be a JsonObject.
        request.raw = (json.element as JsonObject).toString()
        request.onSuccess(OrderListSuccess(this))
        request.onFinish(OrderListFinish(this))
    }
}
