/*
 * Configures a request wrapper to post the JSON held in the shared holder to the business order
 * list endpoint, then registers success and finish handlers, each built around its own new wrapper
 * of the same activity and holder.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class GetHttpWaitGoodsRequest(
    val orderManagement: OrderManagement,
    private val json: Ref.ObjectRef<JsonObject>
) : (RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: RequestWrapper) {
        with(requestWrapper) {
            url = "https://shop.example/api/order/business/list"
            raw = json.element.toString()
            onSuccess(OrderManagementGetHttpWaitGoodsSuccess(OrderManagementGetHttpWaitGoodsRequest(orderManagement, json)))
            onFinish(OrderManagementGetHttpWaitGoodsFinish(OrderManagementGetHttpWaitGoodsRequest(orderManagement, json)))
        }
    }
}
