package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class SendOrderRequestConfig(
    val profit: OrderProfit,
    private val json: Ref.ObjectRef<*>
) : Function1<RequestWrapper, Unit> {
    override fun invoke(httpClient: RequestWrapper) {
        httpClient.url = "https://shop.example/api/order/business/shipping"
        httpClient.raw = (json.element as JsonObject).toString()
        httpClient.onSuccess(SendOrderSuccessHandler(this))
        // Start shows the loading dialog and finish hides it; the body must be a JsonObject in the
        // ref.
        httpClient.onStart(SendOrderStartHandler(this))
        httpClient.onFinish(SendOrderFinishHandler(this))
    }

}
