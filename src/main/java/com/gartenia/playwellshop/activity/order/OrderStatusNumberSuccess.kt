/*
 * Handles the order status count reply. It turns the payload string into an int, stores it in the
 * shared count.element and writes it into one of the three status tab labels, chosen by status. It
 * then builds a new ListOrderStatusAdapter over arraylist_status and sets it on the status grid so
 * the changed label is drawn. A reply whose code is not 200 leaves the count and labels untouched.
 */
package com.gartenia.playwellshop.activity.order

import android.widget.GridView
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.ListOrderStatusAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.OrderStatusNumberModel

class OrderStatusNumberSuccess(private val request: OrderStatusNumberRequest) : (ByteArray) -> Unit {
    override fun invoke(it: ByteArray) {
        val data = String(it)
        val myjson = JsonUtils.myjson(data, request.orderManagement)
        if (myjson.code == 200) {
            val orderStatusNumberModel = StringNullAdapter.gson.fromJson<OrderStatusNumberModel.data>(data)
            // PENDING_SHIPMENT updates entry 0, PENDING_PAYMENT entry 1, and any other status
            // entry 2.
            if (request.status == "PENDING_SHIPMENT") {
                // An empty payload counts as 0; a non-numeric one makes toInt throw
                // NumberFormatException.
                if (orderStatusNumberModel.payload.length == 0) {
                    request.count.element = 0
                } else {
                    request.count.element = orderStatusNumberModel.payload.toInt()
                }
                // The label is the fixed text followed by the count; a payload of "3" gives the
                // text with 3 appended.
                request.orderManagement.arraylist_status[0].name = "待发货" + request.count.element
            } else if (request.status == "PENDING_PAYMENT") {
                if (orderStatusNumberModel.payload.length == 0) {
                    request.count.element = 0
                } else {
                    request.count.element = orderStatusNumberModel.payload.toInt()
                }
                request.orderManagement.arraylist_status[1].name = "待付款" + request.count.element
            } else {
                if (orderStatusNumberModel.payload.length == 0) {
                    request.count.element = 0
                } else {
                    request.count.element = orderStatusNumberModel.payload.toInt()
                }
                request.orderManagement.arraylist_status[2].name = "已发货" + request.count.element
            }
            // A fresh adapter is built on every reply rather than notifying the old one.
            request.orderManagement.adapter_status = ListOrderStatusAdapter(request.orderManagement.arraylist_status, request.orderManagement)
            request.orderManagement.findViewById<GridView>(R.id.list_order_status).adapter = request.orderManagement.adapter_status
        }
    }
}
