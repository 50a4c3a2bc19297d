/*
 * Handles a successful pending-shipment response. On a 200 code it asks the activity to refresh
 * the PENDING_SHIPMENT status count and parses the body. It replaces or extends the pending list
 * according to the page, then shows either the list or the empty-state background.
 */
package com.gartenia.playwellshop.activity.order

import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.OrderManagementWaitGoodsAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.OrderManagementModel
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

class OrderManagementGetHttpWaitGoodsSuccess(private val parent: OrderManagementGetHttpWaitGoodsRequest) :
    Function1<ByteArray, Unit> {

    override fun invoke(byteArray: ByteArray) {
        val json = String(byteArray)
        val ret = JsonUtils.myjson(json, parent.activity)
        if (ret.code == 200) {
            // Page 1 clears the list before the new rows arrive; later pages append to it.
            if(parent.activity.pagewaitgoods == 1)parent.activity.arrayList_waitgoods.clear()
            // Called on every successful response, for fresh loads and later pages alike, before
            // the body is parsed.
            parent.activity.OrderStatusNumber("PENDING_SHIPMENT")
            parent.activity.orderManageModel =
                StringNullAdapter.gson.fromJson<OrderManagementModel.data>(json)
            // The payload rows are appended to the same list the adapter reads from.
            parent.activity.arrayList_waitgoods.addAll(parent.activity.orderManageModel.payload)
            //通知数据刷新
            parent.activity.adapter_waitgoods.notifyDataSetChanged()
            if(parent.activity.arrayList_waitgoods.size > 0){//有数据
                // When rows exist on a fresh load (page 1), a new adapter is built over the same
                // list and the ListView is rebound to it; a later page keeps the list where it was
                // scrolled.
                if(parent.activity.pagewaitgoods == 1){
                    parent.activity.adapter_waitgoods = OrderManagementWaitGoodsAdapter(
                        parent.activity.arrayList_waitgoods, parent.activity,parent.activity
                    )
                    parent.activity.findViewById<ListView>(R.id.list_order_manager).adapter = parent.activity.adapter_waitgoods//显示数据
                }
                parent.activity.findViewById<ListView>(R.id.list_order_manager).visibility = View.VISIBLE
                parent.activity.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                parent.activity.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.VISIBLE
            }else{//无数据
                // Empty-state message for the pending-shipment tab; in this branch the swipe
                // layout's visibility is left as it was.
                parent.activity.findViewById<TextView>(R.id.txt_status).text = "您还没有待发货订单"
                parent.activity.findViewById<ListView>(R.id.list_order_manager).visibility = View.GONE
                parent.activity.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.VISIBLE
            }

        }
    }
}
