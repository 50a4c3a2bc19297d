package com.gartenia.playwellshop.activity.order

import android.widget.Toast
import com.google.gson.JsonObject
import com.gartenia.playwellshop.json.JsonUtils

/**
 * The lock must succeed before sendOrder runs. The order sent is the one locked, found by its id in
 * arrayList_waitgoods as it stands when the reply arrives; one no longer listed is not sent.
 */
class OrderLockSuccess(private val request: OrderLockRequest) : (ByteArray) -> Unit {
    override fun invoke(it: ByteArray) {
        val data = String(it)
        val myjson = JsonUtils.myjson(data, request.orderManagement)
        if (myjson.code == 200) {
            val id = (request.json.element as JsonObject)["orderId"].asInt
            val index = request.orderManagement.arrayList_waitgoods.indexOfFirst { it.id == id }
            if (index >= 0) request.orderManagement.sendOrder(id, index)
        } else {
            // Any non-200 code shows the server message and leaves the order unsent.
            Toast.makeText(request.orderManagement, myjson.message, Toast.LENGTH_SHORT).show()
        }
    }
}
