package com.gartenia.playwellshop.activity.order

import android.widget.Toast
import com.gartenia.playwellshop.json.JsonUtils

internal class SendOrderSuccess(
    private val request: SendOrderRequest
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        val data = String(bytes, Charsets.UTF_8)
        val model = JsonUtils.myjson(data, request.orderManagement)
        if (model.code == 200) {
            Toast.makeText(request.orderManagement, model.message, Toast.LENGTH_SHORT).show()
            // After a 200, the counts and the waiting-goods list are fetched again so they reflect
            // the order just shipped.
            request.orderManagement.OrderStatusNumber("PENDING_SHIPMENT")
            request.orderManagement.OrderStatusNumber("SHIPPED")
            request.orderManagement.pagewaitgoods = 1
            request.orderManagement.getHttpWaitGoods()
        }
    }
}
