/*
 * Configures a wrapped request for the completed-orders list, sending the JSON held in the shared
 * reference as the raw body and registering the success and finish callbacks built over this
 * object.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class CompleteOrdersRequest constructor(
    val profit: OrderProfit,
    private val json: Ref.ObjectRef<JsonObject>
) : ((RequestWrapper) -> Unit) {
    override fun invoke(request: RequestWrapper) {
        request.url = "https://api.shop.example/api/order/business/list"
        request.raw = json.element.toString()
        request.onSuccess(CompleteOrdersSuccess(this))
        request.onFinish(CompleteOrdersFinish(this))
    }
}
