/*
 * Handles a successful completed-orders response. It checks the status code, parses the body into
 * the activity's model, fills or extends the completed list, and then shows either the list or the
 * empty-state background. The activity's page counter decides whether the list is replaced (page
 * 1) or appended to.
 */
package com.gartenia.playwellshop.activity.order

import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.OrderManagementOkAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.OrderManagementModel
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

class OrderManagementGetHttpCompleteSuccess(private val parent: OrderManagementGetHttpCompleteRequest) :
    Function1<ByteArray, Unit> {

    override fun invoke(byteArray: ByteArray) {
        val json = String(byteArray)
        // Only a code of 200 continues; with any other code the list and views stay as they were.
        val ret = JsonUtils.myjson(json, parent.activity)
        if (ret.code == 200) {
            // On page 1 the old rows are dropped, so a refresh replaces them; on page 2 or later
            // the new rows go after the existing ones.
            if(parent.activity.pagecomplete == 1)parent.activity.arrayList_complete.clear()
            // The parsed model is kept in the activity's orderManageModel field, which the
            // delivered and pending-shipment handlers also overwrite.
            parent.activity.orderManageModel =
                StringNullAdapter.gson.fromJson<OrderManagementModel.data>(json)
            parent.activity.arrayList_complete.addAll(parent.activity.orderManageModel.payload)
            //通知数据刷新
            parent.activity.adapter_complete.notifyDataSetChanged()
            // When rows exist on a fresh load (page 1), a new adapter is built over the same list
            // and the ListView is rebound to it; a later page keeps the list where it was scrolled.
            if(parent.activity.arrayList_complete.size > 0){//有数据
                if(parent.activity.pagecomplete == 1){
                    parent.activity.adapter_complete = OrderManagementOkAdapter(
                        parent.activity.arrayList_complete, parent.activity,parent.activity
                    )
                    parent.activity.findViewById<ListView>(R.id.list_order_manager).adapter = parent.activity.adapter_complete//显示数据
                }
                parent.activity.findViewById<ListView>(R.id.list_order_manager).visibility = View.VISIBLE
                parent.activity.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                parent.activity.findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.VISIBLE
            }else{//无数据
                // Empty-state message for the completed tab, shown with the background layout.
                parent.activity.findViewById<TextView>(R.id.txt_status).text = "您还没有已完成订单"
                parent.activity.findViewById<ListView>(R.id.list_order_manager).visibility = View.GONE
                parent.activity.findViewById<RelativeLayout>(R.id.order_bg).visibility = View.VISIBLE
            }

        }
    }
}
