package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class OrderLockRequest(
    val profit: OrderProfit,
    val json: Ref.ObjectRef<*>,
    val index: Int
) : Function1<RequestWrapper, Unit> {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.url = "https://api.shop.example/api/order/business/acquire_lock"
        wrapper.raw = (json.element as JsonObject).toString()
        wrapper.onSuccess(OrderLockResponse(this))
        wrapper.onFail(OrderLockErrorHandler)
    }
}
