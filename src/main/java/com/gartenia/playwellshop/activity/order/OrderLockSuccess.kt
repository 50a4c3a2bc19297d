package com.gartenia.playwellshop.activity.order

import android.widget.Toast
import com.gartenia.playwellshop.json.JsonUtils

/**
 * The lock must succeed before sendOrder runs, and index must still fit arrayList_waitgoods when
 * the reply arrives.
 */
class OrderLockSuccess(private val request: OrderLockRequest) : (ByteArray) -> Unit {
    override fun invoke(it: ByteArray) {
        val data = String(it)
        val myjson = JsonUtils.myjson(data, request.orderManagement)
        if (myjson.code == 200) {
            request.orderManagement.sendOrder(request.orderManagement.arrayList_waitgoods[request.index].id, request.index)
        } else {
            // Any non-200 code shows the server message and leaves the order unsent.
            val toast = Toast.makeText(request.orderManagement, myjson.message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
