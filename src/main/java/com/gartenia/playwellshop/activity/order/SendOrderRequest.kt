/*
 * Builds the shipping request: it posts the holder's JSON to the shipping endpoint and wires
 * start, success and finish handlers that show the loading indicator, act on the response, and
 * hide the indicator.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class SendOrderRequest(
    val orderManagement: OrderManagement,
    private val json: Ref.ObjectRef<JsonObject>
) : (RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: RequestWrapper) {
        with(requestWrapper) {
            url = "https://shop.example/api/order/business/shipping"
            raw = json.element.toString()
            onSuccess(SendOrderSuccess(this@SendOrderRequest))
            onStart(SendOrderStart(this@SendOrderRequest))
            onFinish(SendOrderFinish(this@SendOrderRequest))
        }
    }
}
