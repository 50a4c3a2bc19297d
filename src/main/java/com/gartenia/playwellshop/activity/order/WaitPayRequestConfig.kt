package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class WaitPayRequestConfig(
    val profit: OrderProfit,
    private val json: Ref.ObjectRef<*>
) : Function1<RequestWrapper, Unit> {
    override fun invoke(httpClient: RequestWrapper) {
        httpClient.url = "https://shop.example/api/order/business/list"
        // The ref must hold a JsonObject by the time this runs; any other element throws
        // ClassCastException.
        httpClient.raw = (json.element as JsonObject).toString()
        httpClient.onSuccess(WaitPaySuccessHandler(this))
        httpClient.onFinish(WaitPayFinishHandler(this))
    }
}
