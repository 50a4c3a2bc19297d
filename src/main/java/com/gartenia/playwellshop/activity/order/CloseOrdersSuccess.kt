/*
 * Handles a closed-orders list response by decoding the bytes as UTF-8, checking the status code,
 * and parsing the page into the fragment's order model. The payload is appended to the closed
 * list, and page 1 clears that list first, so later pages accumulate. The fragment's list view,
 * empty-state background and swipe layout are then shown or hidden depending on whether the
 * accumulated list has any entries.
 */
package com.gartenia.playwellshop.activity.order

import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.salomonbrys.kotson.isWildcard
import com.github.salomonbrys.kotson.removeTypeWildcards
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.view.MySwipeRefreshLayout
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.text.Charsets

internal class CloseOrdersSuccess constructor(
    private val request: CloseOrdersRequest
) : ((ByteArray) -> Unit) {
    override fun invoke(bytes: ByteArray) {
        val data = bytes.toString(Charsets.UTF_8)
        // An answer that arrives after the fragment has left its activity is dropped. The list is
        // updated only when the response code is 200.
        val activity = request.profit.activity ?: return
        val model = JsonUtils.myjson(data, activity)
        if (model.code == 200) {
            if (request.profit.pageclose == 1) {
                request.profit.arrayList_close.clear()
            }
            // A parameterized wildcard type is reduced to its raw class, and any other type has
            // its wildcards stripped before Gson parses with it.
            val type = CloseOrdersTypeToken().type
            val rawType: Type =
                if (type is ParameterizedType && type.isWildcard()) type.rawType
                else removeTypeWildcards(type)
            // The parsed model replaces the fragment's previous one, and only its payload is added
            // to the list.
            request.profit.orderManageModel = StringNullAdapter.gson.fromJson(data, rawType)
            request.profit.arrayList_close.addAll(request.profit.orderManageModel.payload)
            // The check is on the accumulated list, not the new page. With 10 entries from page 1
            // and 0 from page 2, the list stays visible instead of the empty state.
            if (request.profit.arrayList_close.size > 0)  // 有结果
            {
                // The same adapter is reused; it is notified, and set on the list again on a fresh
                // load only, so a later page keeps the list where it was scrolled.
                request.profit.adapter_close.notifyDataSetChanged()
                if (request.profit.pageclose == 1) request.profit.mview.findViewById<ListView>(R.id.list_order_manager)
                    .adapter = request.profit.adapter_close
                request.profit.mview.findViewById<ListView>(R.id.list_order_manager)
                    .visibility = View.VISIBLE
                request.profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility =
                    View.GONE
                request.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility =
                    View.VISIBLE
            } else {
                // Reached only when no page loaded so far has returned any entries.
                request.profit.mview.findViewById<TextView>(R.id.txt_status).text =
                    "您还没有已关闭订单"
                request.profit.mview.findViewById<ListView>(R.id.list_order_manager)
                    .visibility = View.GONE
                request.profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility =
                    View.VISIBLE
                request.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility =
                    View.GONE
            }
        }
    }
}
