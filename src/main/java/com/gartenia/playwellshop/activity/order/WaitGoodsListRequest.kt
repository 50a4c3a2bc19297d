/*
 * Configures a RequestWrapper to fetch one page of the order list for the wait-goods list of an
 * OrderProfit, sending the JSON body held in a shared Ref. On a code-200 answer it calls
 * OrderStatusNumber with PENDING_SHIPMENT and merges the page into arrayList_waitgoods, replacing
 * the list on page 1 and adding to it on later pages. It then shows either the list or an
 * empty-state panel. Unlike the deliver request, page 1 builds a new adapter. The onFinish handler
 * clears the swipe layout's loading and refreshing flags.
 */
package com.gartenia.playwellshop.activity.order

import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.gartenia.yutaohttp.request.RequestWrapper
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.JsonObject
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.OrderManagementWaitGoodsAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.view.MySwipeRefreshLayout
import kotlin.jvm.internal.Ref

internal class WaitGoodsListRequest constructor(private val profit: OrderProfit, private val json: Ref.ObjectRef<*>) : (RequestWrapper) -> Unit {

    override fun invoke(request: RequestWrapper) {
        request.setUrl("https://shop-api.example/api/order/business/list")
        // The holder's element must be a JsonObject when invoke runs, or the cast throws.
        request.setRaw((json.element as JsonObject).toString())
        request.onSuccess { bytes ->
            val data = String(bytes)
            // An answer that arrives after the fragment has left its activity is dropped.
            val activity = profit.activity ?: return@onSuccess
            val jsonMsg = JsonUtils.myjson(data, activity)
            if (jsonMsg.code == 200) {
                // pagewaitgoods is read when the answer arrives, so it must still hold the page
                // this request asked for.
                if (profit.pagewaitgoods == 1) {
                    profit.arrayList_waitgoods.clear()
                }

                // Called on every 200 answer, later pages included, and before the payload is
                // parsed.
                profit.OrderStatusNumber("PENDING_SHIPMENT")

                profit.orderManageModel = StringNullAdapter.gson.fromJson(data)
                profit.arrayList_waitgoods.addAll(profit.orderManageModel.payload)
                // The current adapter is notified before the size check, even when the list ends
                // up empty.
                profit.adapter_waitgoods.notifyDataSetChanged()

                if (profit.arrayList_waitgoods.size > 0) {
                    // On a fresh load (page 1), a new adapter is built over that same list and
                    // bound to the ListView; a later page keeps the list where it was scrolled.
                    if (profit.pagewaitgoods == 1) {
                        profit.adapter_waitgoods = OrderManagementWaitGoodsAdapter(profit.arrayList_waitgoods, activity, profit)
                        profit.mview.findViewById<ListView>(R.id.list_order_manager).adapter = profit.adapter_waitgoods
                    }
                    profit.mview.findViewById<ListView>(R.id.list_order_manager).visibility = View.VISIBLE
                    profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                    profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.VISIBLE
                } else {
                    // Empty state: the list and swipe layout are hidden, and the background panel
                    // with a fixed message is shown.
                    profit.mview.findViewById<TextView>(R.id.txt_status).text = "您还没有待发货订单"
                    profit.mview.findViewById<ListView>(R.id.list_order_manager).visibility = View.GONE
                    profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.VISIBLE
                    profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.GONE
                }
            }
        }

        request.onFinish {
            // Guarded so that an exception from setLoading cannot skip the isRefreshing reset.
            try {
                profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
            } catch (e: Exception) {
            }
            // Unlike onSuccess, this handler makes no activity check and uses mview directly.
            profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
        }
    }
}
