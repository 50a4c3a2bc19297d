/*
 * Configures the total-proceeds call: sets its URL, sends the shared ref's element as the raw body
 * (it must be a JsonObject or the cast throws), and routes replies to OrderAllProceedsResponse.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class OrderAllProceedsRequest(
    val profit: OrderProfit,
    val json: Ref.ObjectRef<*>
) : Function1<RequestWrapper, Unit> {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.url = "https://api.shop.example/api/business/order_statistic/proceeds"
        wrapper.raw = (json.element as JsonObject).toString()
        wrapper.onSuccess(OrderAllProceedsResponse(this))
    }
}
