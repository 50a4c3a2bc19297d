/*
 * Applies a successful order list response to the pending-payment tab of OrderProfit. The body is
 * parsed twice: JsonUtils.myjson supplies the status code, and only on code 200 is the full model
 * parsed with StringNullAdapter's Gson, with its payload added to arrayList_waitpay. After that,
 * the list, the empty-state background and the swipe layout are shown or hidden together,
 * depending on whether the accumulated list holds any entries.
 */
package com.gartenia.playwellshop.activity.order

import com.gartenia.playwellshop.R
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.view.MySwipeRefreshLayout
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

internal class WaitPaySuccessHandler(
    private val config: WaitPayRequestConfig
) : Function1<ByteArray, Unit> {
    override fun invoke(it: ByteArray) {
        // The body is decoded once with the platform default charset, and the same string feeds
        // both parses.
        val str = String(it)
        // An answer that arrives after the fragment has left its activity is dropped.
        val activity = config.profit.activity ?: return
        val model = JsonUtils.myjson(str, activity)
        if (model.code == 200) {
            // The first page replaces the list instead of appending to it
            if (config.profit.pagewaitpay == 1) config.profit.arrayList_waitpay.clear()
            // The parsed model is kept on OrderProfit as well as having its payload copied into
            // the list.
            config.profit.orderManageModel = StringNullAdapter.gson.fromJson(str)
            config.profit.arrayList_waitpay.addAll(config.profit.orderManageModel.payload)
            // This tests the accumulated list, not just this page, so an empty later page still
            // leaves the earlier rows visible.
            if (config.profit.arrayList_waitpay.size > 0) {
                config.profit.adapter_waitpay.notifyDataSetChanged()
                // Attached on a fresh load only; a later page keeps the list where it was scrolled.
                if (config.profit.pagewaitpay == 1)
                    config.profit.mview.findViewById<ListView>(R.id.list_order_manager).adapter =
                        config.profit.adapter_waitpay
                config.profit.mview.findViewById<ListView>(R.id.list_order_manager).visibility =
                    View.VISIBLE
                config.profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility =
                    View.GONE
                config.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility =
                    View.VISIBLE
            } else {
                config.profit.mview.findViewById<TextView>(R.id.txt_status).text = "您还没有待付款订单"
                config.profit.mview.findViewById<ListView>(R.id.list_order_manager).visibility =
                    View.GONE
                config.profit.mview.findViewById<RelativeLayout>(R.id.order_bg).visibility =
                    View.VISIBLE
                config.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility =
                    View.GONE
            }
        }
    }

}
