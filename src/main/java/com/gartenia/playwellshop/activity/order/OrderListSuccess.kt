/*
 * Handles the order list reply. It checks the response code with JsonUtils.myjson, parses the body
 * into orderManageModel and appends its payload to arrayList_close. It then switches the screen
 * between the list and an empty-state view. pageclose works as the page number: page 1 replaces
 * the rows and later pages append to them. When the code is not 200, nothing on the screen
 * changes.
 */
package com.gartenia.playwellshop.activity.order

import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.OrderManagementModel
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

class OrderListSuccess(private val request: OrderListRequest) : (ByteArray) -> Unit {
    override fun invoke(it: ByteArray) {
        val data = String(it)
        val myjson = JsonUtils.myjson(data, request.orderManagement)
        if (myjson.code == 200) {
            // A fresh load drops earlier rows first; on page 2, page 1's rows stay and the new
            // payload is added after them.
            if (request.orderManagement.pageclose == 1) {
                request.orderManagement.arrayList_close.clear()
            }
            request.orderManagement.orderManageModel = StringNullAdapter.gson.fromJson<OrderManagementModel.data>(data)
            request.orderManagement.arrayList_close.addAll(request.orderManagement.orderManageModel.payload)
            // Emptiness is judged on the whole accumulated list, so an empty later page still
            // shows the rows already loaded.
            if (request.orderManagement.arrayList_close.isNotEmpty()) {
                request.orderManagement.adapter_close.notifyDataSetChanged()
                // Attached on a fresh load only; a later page keeps the list where it was scrolled.
                if (request.orderManagement.pageclose == 1) request.orderManagement.findViewById<ListView>(R.id.list_order_manager).adapter = request.orderManagement.adapter_close
                request.orderManagement.findViewById<ListView>(R.id.list_order_manager).visibility = View.VISIBLE
                request.orderManagement.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                request.orderManagement.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.VISIBLE
            } else {
                // Empty state: the list and swipe layout are hidden, and order_bg is shown with
                // this message.
                request.orderManagement.findViewById<TextView>(R.id.txt_status).text = "您还没有已关闭订单"
                request.orderManagement.findViewById<ListView>(R.id.list_order_manager).visibility = View.GONE
                request.orderManagement.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.VISIBLE
                request.orderManagement.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.GONE
            }
        }
    }
}
