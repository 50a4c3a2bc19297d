/*
 * Handles a successful delivered-orders response. On a 200 code it parses the body and replaces or
 * extends the delivered list according to the page. It then shows either the list or the
 * empty-state background.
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

class OrderManagementGetHttpDeliverSuccess(private val parent: OrderManagementGetHttpDeliverRequest) :
    Function1<ByteArray, Unit> {

    override fun invoke(byteArray: ByteArray) {
        val json = String(byteArray)
        val ret = JsonUtils.myjson(json, parent.activity)
        if (ret.code == 200) {
            // Page 1 clears the list so a refresh replaces the rows; later pages append, e.g. page
            // 3 adds its payload after the rows from pages 1 and 2.
            if(parent.activity.pagedeliver == 1)parent.activity.arrayList_deliver.clear()
            parent.activity.orderManageModel =
                StringNullAdapter.gson.fromJson<OrderManagementModel.data>(json)
            parent.activity.arrayList_deliver.addAll(parent.activity.orderManageModel.payload)
            // The existing adapter_deliver is notified and reused; no new adapter is built on this
            // path.
            if(parent.activity.arrayList_deliver.size > 0){//有数据
                //通知数据刷新
                parent.activity.adapter_deliver.notifyDataSetChanged()
                // Attached on a fresh load only; a later page keeps the list where it was scrolled.
                if(parent.activity.pagedeliver == 1)parent.activity.findViewById<ListView>(R.id.list_order_manager).adapter = parent.activity.adapter_deliver//显示数据
                parent.activity.findViewById<ListView>(R.id.list_order_manager).visibility = View.VISIBLE
                parent.activity.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                parent.activity.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.VISIBLE
            }else{//无数据
                // Empty-state message for the delivered tab.
                parent.activity.findViewById<TextView>(R.id.txt_status).text = "您还没有已发货订单"
                parent.activity.findViewById<ListView>(R.id.list_order_manager).visibility = View.GONE
                parent.activity.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.VISIBLE
                // With no rows the swipe layout is hidden along with the list, so only the
                // empty-state background stays visible.
                parent.activity.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.GONE
            }
        }
    }
}
