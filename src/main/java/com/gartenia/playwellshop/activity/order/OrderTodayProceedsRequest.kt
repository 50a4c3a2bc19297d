/*
 * Configures a wrapped request for the proceeds statistics endpoint with the shared JSON as the
 * raw body. Only a success callback is registered, with no finish callback.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class OrderTodayProceedsRequest constructor(
    val profit: OrderProfit,
    private val json: Ref.ObjectRef<JsonObject>
) : ((RequestWrapper) -> Unit) {
    override fun invoke(request: RequestWrapper) {
        request.url = "https://api.shop.example/api/business/order_statistic/proceeds"
        request.raw = json.element.toString()
        request.onSuccess(OrderTodayProceedsResponse(this))
    }
}
