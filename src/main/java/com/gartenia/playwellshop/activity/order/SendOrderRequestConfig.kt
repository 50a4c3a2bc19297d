/*
 * Sets up the shipping request: the JsonObject in the shared reference becomes the raw body, and
 * the start, success and finish handlers reach OrderProfit through this object.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class SendOrderRequestConfig(
    val profit: OrderProfit,
    private val json: Ref.ObjectRef<*>
) : Function1<RequestWrapper, Unit> {
    override fun invoke(request: RequestWrapper) {
        request.url = "https://shop.example/api/order/business/shipping"
        request.raw = (json.element as JsonObject).toString()
        request.onSuccess(SendOrderSuccessHandler(this))
        request.onStart(SendOrderStartHandler(this))
        request.onFinish(SendOrderFinishHandler(this))
    }

}
