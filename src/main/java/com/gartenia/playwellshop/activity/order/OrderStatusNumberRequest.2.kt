package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class OrderStatusNumberRequest(
    val profit: OrderProfit,
    val json: Ref.ObjectRef<*>,
    val status: String,
    val str: Ref.IntRef
) : Function1<RequestWrapper, Unit> {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.url = "https://api.shop.example/api/business/order_statistic/orderStatusCount"
        wrapper.raw = (json.element as JsonObject).toString()
        wrapper.onSuccess(OrderStatusNumberResponse(this))
    }
}
