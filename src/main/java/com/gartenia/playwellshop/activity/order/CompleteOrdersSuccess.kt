/*
 * Handles a completed-orders list response by decoding the bytes as UTF-8, checking the status
 * code, and parsing the page into the fragment's order model. The payload is appended to the
 * completed list, and page 1 clears that list first, so later pages accumulate. On page 1 a new
 * adapter is attached, and later pages notify the existing one. The list view, empty-state
 * background and swipe layout visibility then follow whether the accumulated list is empty.
 */
package com.gartenia.playwellshop.activity.order

import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.salomonbrys.kotson.isWildcard
import com.github.salomonbrys.kotson.removeTypeWildcards
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.OrderManagementOkAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.view.MySwipeRefreshLayout
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.text.Charsets

internal class CompleteOrdersSuccess constructor(
    private val request: CompleteOrdersRequest
) : ((ByteArray) -> Unit) {
    override fun invoke(bytes: ByteArray) {
        val data = bytes.toString(Charsets.UTF_8)
        // An answer that arrives after the fragment has left its activity is dropped. Nothing is
        // updated unless the code is 200.
        val activity = request.profit.activity ?: return
        val model = JsonUtils.myjson(data, activity)
        if (model.code == 200) {
            if (request.profit.pagecomplete == 1) {
                request.profit.arrayList_complete.clear()
            }
            // A parameterized wildcard type is reduced to its raw class, and any other type has
            // its wildcards stripped before Gson parses with it.
            val type = CompleteOrdersTypeToken().type
            val rawType: Type =
                if (type is ParameterizedType && type.isWildcard()) type.rawType
                else removeTypeWildcards(type)
            // The parsed model replaces the fragment's previous one, and only its payload is added
            // to the list.
            request.profit.orderManageModel = StringNullAdapter.gson.fromJson(data, rawType)
            request.profit.arrayList_complete.addAll(request.profit.orderManageModel.payload)
            // The check is on the accumulated list. With 10 entries from page 1 and 0 from page 2,
            // the entries stay shown instead of the empty state.
            if (request.profit.arrayList_complete.size > 0)  // 有结果
            {
                // A fresh load (page 1) builds a new adapter over the accumulated list and attaches
                // it; a later page only notifies it, so the list keeps its place.
                if (request.profit.pagecomplete == 1) {
                    // The adapter is built over the same list object, so later addAll calls reach
                    // it once it is notified.
                    request.profit.adapter_complete = OrderManagementOkAdapter(
                        request.profit.arrayList_complete, activity, request.profit
                    )
                    request.profit.mview.findViewById<ListView>(R.id.list_order_manager)
                        .adapter = request.profit.adapter_complete
                } else request.profit.adapter_complete.notifyDataSetChanged()
                request.profit.mview.findViewById<ListView>(R.id.list_order_manager)
                    .visibility = View.VISIBLE
                request.profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility =
                    View.GONE
                request.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility =
                    View.VISIBLE
            } else {
                // In this empty case the swipe layout's visibility is left unchanged.
                request.profit.mview.findViewById<TextView>(R.id.txt_status).text =
                    "您还没有已完成订单"
                request.profit.mview.findViewById<ListView>(R.id.list_order_manager)
                    .visibility = View.GONE
                request.profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility =
                    View.VISIBLE
            }
        }
    }
}
