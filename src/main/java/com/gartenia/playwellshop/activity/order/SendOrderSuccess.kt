package com.gartenia.playwellshop.activity.order

import android.widget.Toast
import com.gartenia.playwellshop.json.JsonUtils

internal class SendOrderSuccess(
    private val request: SendOrderRequest
) : (ByteArray) -> Unit {
    override fun invoke(data: ByteArray) {
        val it = String(data, Charsets.UTF_8)
        val model = JsonUtils.myjson(it, request.orderManagement)
        if (model.code == 200) {
            Toast.makeText(request.orderManagement, model.message, Toast.LENGTH_SHORT).show()
            // After a 200, the waiting-goods list is fetched again so it reflects the order just
            // shipped.
            request.orderManagement.getHttpWaitGoods()
        }
    }
}
