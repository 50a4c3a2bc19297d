package com.gartenia.playwellshop.activity.order

import android.widget.Toast
import com.google.gson.JsonObject
import com.gartenia.playwellshop.json.JsonUtils

internal class OrderLockResponse(
    private val request: OrderLockRequest
) : Function1<ByteArray, Unit> {
    override fun invoke(it: ByteArray) {
        var data=String(it)
        // An answer that arrives after the fragment has left its activity is dropped.
        val activity = request.profit.activity ?: return
        var model=JsonUtils.myjson(data,activity)

        if (model.code==200){
            // The order sent is the one locked, found by its id wherever a reload has put it
            // meanwhile; one no longer waiting for shipment is not sent.
            val id = (request.json.element as JsonObject)["orderId"].asInt
            val index = request.profit.arrayList_waitgoods.indexOfFirst { it.id == id }
            if (index >= 0) request.profit.sendOrder(id, index)
        }else{
            Toast.makeText(activity,model.message,Toast.LENGTH_SHORT).show()
        }
    }

}
