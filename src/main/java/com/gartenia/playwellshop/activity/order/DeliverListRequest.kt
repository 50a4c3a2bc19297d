/*
 * Configures a RequestWrapper to send a JSON order-list query and pages the results into the
 * deliver list held by an OrderProfit. The JSON body is read from a shared Ref holder when invoke
 * runs, so the caller may set it after construction. On a code-200 answer, page 1 replaces the
 * list and later pages add to it. The code then shows either the list view or an empty-state
 * panel. The onFinish handler stops the swipe layout's loading and refresh indicators.
 */
package com.gartenia.playwellshop.activity.order

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.JsonObject
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.view.MySwipeRefreshLayout
import kotlin.jvm.internal.Ref
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

internal class DeliverListRequest constructor(private val profit: OrderProfit, private val json: Ref.ObjectRef<*>) : (RequestWrapper) -> Unit {

    override fun invoke(request: RequestWrapper) {
        request.setUrl("https://shop-api.example/api/order/business/list")
        // The holder's element must be a JsonObject by now or the cast throws; its text becomes
        // the raw request body.
        request.setRaw((json.element as JsonObject).toString())
        request.onSuccess { bytes ->
            val data = String(bytes)
            // An answer that arrives after the fragment has left its activity is dropped.
            val activity = profit.activity ?: return@onSuccess
            // JsonUtils.myjson supplies the status code checked next; any code other than 200
            // leaves the list and views untouched.
            val jsonMsg = JsonUtils.myjson(data, activity)
            if (jsonMsg.code == 200) {
                if (profit.pagedeliver == 1) {
                    profit.arrayList_deliver.clear()
                }

                // The same answer text is parsed again, into the model whose payload is this page
                // of orders.
                profit.orderManageModel = StringNullAdapter.gson.fromJson(data)

                profit.arrayList_deliver.addAll(profit.orderManageModel.payload)

                // The test is on the accumulated list, not this page: if page 1 held 10 orders and
                // page 2 returns none, the size is 10 and the list stays visible.
                if (profit.arrayList_deliver.size > 0) {
                    profit.adapter_deliver.notifyDataSetChanged()
                    // Attached on a fresh load only; a later page keeps the list where it was scrolled.
                    if (profit.pagedeliver == 1) profit.mview.findViewById<ListView>(R.id.list_order_manager).adapter = profit.adapter_deliver
                    profit.mview.findViewById<ListView>(R.id.list_order_manager).visibility = View.VISIBLE
                    profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                    profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.VISIBLE
                } else {
                    // Empty state: the list and swipe layout are hidden, and the background panel
                    // with a fixed message is shown.
                    profit.mview.findViewById<TextView>(R.id.txt_status).text = "您还没有已发货订单"
                    profit.mview.findViewById<ListView>(R.id.list_order_manager).visibility = View.GONE
                    profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.VISIBLE
                    profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.GONE
                }
            }
        }

        request.onFinish {
            // setLoading is guarded so that an exception from it cannot skip the isRefreshing
            // reset below.
            try {
                profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
            } catch (e: Exception) {
            }
            profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
        }
    }
}
