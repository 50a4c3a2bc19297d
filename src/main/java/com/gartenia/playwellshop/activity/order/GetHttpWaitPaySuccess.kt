/*
 * Handles a wait-pay list response by decoding it as UTF-8, checking its status code, and merging
 * the parsed payload into the activity's wait-pay list. Page 1 replaces the list, and later pages
 * append to it. The resulting list then decides whether the list view or the empty-state
 * background is shown.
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

internal class GetHttpWaitPaySuccess(
    private val request: GetHttpWaitPayRequest
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        val data = String(bytes, Charsets.UTF_8)
        val model = JsonUtils.myjson(data, request.orderManagement)
        // Any code other than 200 leaves the list and all views as they were.
        if (model.code == 200) {
            if (request.orderManagement.pagewaitpay == 1) {
                request.orderManagement.arrayList_waitpay.clear()
            }
            // The parsed model is kept on the activity and replaces the one from the previous
            // page.
            request.orderManagement.orderManageModel = StringNullAdapter.gson.fromJson<OrderManagementModel.data>(data)
            request.orderManagement.arrayList_waitpay.addAll(request.orderManagement.orderManageModel.payload)
            // The check is on the accumulated list, not on the new page: with 10 rows loaded, an
            // empty page 2 still gives size 10, so the list stays visible.
            if (request.orderManagement.arrayList_waitpay.size > 0) {
                request.orderManagement.adapter_waitpay.notifyDataSetChanged()
                val listView = request.orderManagement.findViewById<ListView>(R.id.list_order_manager)
                // The adapter is attached again on a fresh load (page 1) only; a later page keeps
                // the list where it was scrolled.
                if (request.orderManagement.pagewaitpay == 1) listView.adapter = request.orderManagement.adapter_waitpay
                listView.visibility = View.VISIBLE
                request.orderManagement.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                request.orderManagement.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.VISIBLE
            } else {
                request.orderManagement.findViewById<TextView>(R.id.txt_status).text = "您还没有待付款订单"
                request.orderManagement.findViewById<ListView>(R.id.list_order_manager).visibility = View.GONE
                request.orderManagement.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.VISIBLE
                request.orderManagement.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.GONE
            }
        }
    }
}
