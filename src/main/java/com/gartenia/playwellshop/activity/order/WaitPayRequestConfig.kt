/*
 * Sets up the order list request and sends the shared JsonObject as the raw body. The success and
 * finish handlers reach OrderProfit through this object, and no start handler shows a loading
 * indicator.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class WaitPayRequestConfig(
    val profit: OrderProfit,
    private val json: Ref.ObjectRef<*>
) : Function1<RequestWrapper, Unit> {
    override fun invoke(request: RequestWrapper) {
        request.url = "https://shop.example/api/order/business/list"
        request.raw = (json.element as JsonObject).toString()
        request.onSuccess(WaitPaySuccessHandler(this))
        request.onFinish(WaitPayFinishHandler(this))
    }
}
