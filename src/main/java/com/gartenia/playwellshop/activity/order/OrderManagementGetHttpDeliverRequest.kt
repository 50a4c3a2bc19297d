/*
 * Sets up the delivered-orders list request: the JSON held in the shared reference becomes the raw
 * body for the order list URL, and the matching handlers are attached.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

class OrderManagementGetHttpDeliverRequest(
    val activity: OrderManagement,
    private val json: Ref.ObjectRef<*>
) :
    Function1<RequestWrapper, Unit> {

    override fun invoke(requestWrapper: RequestWrapper) {
        requestWrapper.url = "https://shop-api.example/api/order/business/list"
        // The reference is read when the wrapper is configured, and the cast throws
        // ClassCastException unless it holds a JsonObject.
        requestWrapper.raw = (json.element as JsonObject).toString()
        requestWrapper.onSuccess(OrderManagementGetHttpDeliverSuccess(this))
        requestWrapper.onFinish(OrderManagementGetHttpDeliverFinish(this))
    }
}
