/*
 * Sets up the wait-pay order list request: the body is the holder's JSON as it stands when the
 * wrapper is configured, and the success and finish handlers receive this request to reach the
 * activity.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class GetHttpWaitPayRequest(
    val orderManagement: OrderManagement,
    private val json: Ref.ObjectRef<JsonObject>
) : (RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: RequestWrapper) {
        with(requestWrapper) {
            url = "https://shop.example/api/order/business/list"
            raw = json.element.toString()
            onSuccess(GetHttpWaitPaySuccess(this@GetHttpWaitPayRequest))
            onFinish(GetHttpWaitPayFinish(this@GetHttpWaitPayRequest))
        }
    }
}
