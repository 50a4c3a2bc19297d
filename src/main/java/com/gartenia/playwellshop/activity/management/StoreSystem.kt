/*
 * Merchant store dashboard that lists completed orders and shows four order statistics, each
 * loaded by a JSON POST. onCreate wires the navigation clicks, binds the adapter to
 * arrayList_complete, then loads one page of completed orders. onResume reloads the four
 * statistics every time the screen comes to the front. Every request sends the user token, reads
 * the response code through JsonUtils.myjson, and only on 200 parses with StringNullAdapter.gson
 * and updates views.
 */
package com.gartenia.playwellshop.activity.management

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.order.OrderManagement
import com.gartenia.playwellshop.adapter.OrderManagementOkAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.OrderManagementModel
import com.gartenia.playwellshop.model.StoreDataModel
import com.gartenia.playwellshop.onItemOrderClickListener
import com.gartenia.playwellshop.utils.Utils_Java

import crossoverone.statuslib.StatusUtil

import kotlinx.android.synthetic.main.activity_store_system.*

class StoreSystem : AppCompatActivity(), onItemOrderClickListener {

    // Passed to adapter_complete in initView, then changed in place and followed by
    // notifyDataSetChanged.
    var arrayList_complete = ArrayList<OrderManagementModel.payload>()

    // Sent as pageNum. When it is 1, the success handler clears the list before appending, so a
    // page-1 reload replaces rows instead of duplicating them. Other values append.
    var pagecomplete = 1

    // Last parsed completed-order response, assigned only inside the 200 branch of
    // getHttpComplete.
    lateinit var orderManageModel: OrderManagementModel.data

    lateinit var adapter_complete: OrderManagementOkAdapter

    // Shared by all four statistics calls. Each one overwrites it, so it holds whichever response
    // arrived last.
    lateinit var storeModel: StoreDataModel.data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_system)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)

        txt_head.text = "商城系统"
        txt_head1.text = "设置商城"

        // initView must come before getHttpComplete, because the success callback calls
        // adapter_complete, a lateinit that would throw if unset.
        initClick()
        initView()
        getHttpComplete()
    }

    fun initClick() {
        // This and all_order both open OrderManagement.
        findViewById<LinearLayout>(R.id.orderManager).setOnClickListener {
            startActivity(Intent(this, OrderManagement::class.java))
        }
        findViewById<LinearLayout>(R.id.commodity_manager).setOnClickListener {
            startActivity(Intent(this, CommodityManager::class.java))
        }
        findViewById<LinearLayout>(R.id.release).setOnClickListener {
            startActivity(Intent(this, ReleaseStore::class.java))
        }
        // The header's right-hand text, set in onCreate, opens StoreSet.
        findViewById<TextView>(R.id.txt_head1).setOnClickListener {
            startActivity(Intent(this, StoreSet::class.java))
        }
        findViewById<LinearLayout>(R.id.all_order).setOnClickListener {
            startActivity(Intent(this, OrderManagement::class.java))
        }
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
    }

    fun getHttpComplete() {
        // Asks for completed orders, 10 per page. With pagecomplete = 1, this requests the first
        // 10.
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "status" to "COMPLETED",
            "pageNum" to pagecomplete,
            "pageSize" to 10
        )
        Http.post {
            url = "https://shop.example/api/order/business/list"
            raw = json.toString()
            onSuccess {
                val receiveMsg = it.toString(Charsets.UTF_8)
                val code = JsonUtils.myjson(
                    receiveMsg,
                    this@StoreSystem
                ).code
                // Any other code leaves the list and views unchanged.
                if (code == 200) {
                    if (pagecomplete == 1) {
                        arrayList_complete.clear()
                    }
                    // The payload list of the parsed response is appended after any clearing
                    // above.
                    orderManageModel = StringNullAdapter.gson.fromJson(receiveMsg)
                    arrayList_complete.addAll(orderManageModel.payload)
                    adapter_complete.notifyDataSetChanged()
                    // Runs after notifyDataSetChanged, so the height is computed with the new rows
                    // present.
                    Utils_Java.setListViewHeight(findViewById<ListView>(R.id.listview), this@StoreSystem)
                    // Empty result shows order_bg in place of the list. This branch only hides the
                    // list and never shows it again.
                    if (arrayList_complete.size < 1) {
                        listview.visibility = View.GONE
                        order_bg.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    // The four statistics methods differ only in isAll (false for today, true for all time) and
    // type (CREATE_ORDER_COUNT or CREATE_ORDER_AMOUNT). Each writes payload into its own TextView.
    fun getTodayData() {
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "isAll" to false,
            "type" to "CREATE_ORDER_COUNT"
        )
        Http.post {
            url = "https://shop.example/api/business/order_statistic/OrderCount"
            raw = json.toString()
            onSuccess {
                val receiveMsg = it.toString(Charsets.UTF_8)
                val code = JsonUtils.myjson(
                    receiveMsg,
                    this@StoreSystem
                ).code
                if (code == 200) {
                    storeModel = StringNullAdapter.gson.fromJson(receiveMsg)
                    // payload is written to the view as it arrives, with no formatting.
                    today_ordernum.text = storeModel.payload
                }
            }
        }
    }

    // All-time order count, written to all_ordernum.
    fun getAllData() {
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "isAll" to true,
            "type" to "CREATE_ORDER_COUNT"
        )
        Http.post {
            url = "https://shop.example/api/business/order_statistic/OrderCount"
            raw = json.toString()
            onSuccess {
                val receiveMsg = it.toString(Charsets.UTF_8)
                val code = JsonUtils.myjson(
                    receiveMsg,
                    this@StoreSystem
                ).code
                if (code == 200) {
                    storeModel = StringNullAdapter.gson.fromJson(receiveMsg)
                    all_ordernum.text = storeModel.payload
                }
            }
        }
    }

    // Today's order amount, written to today_orderprice.
    fun getTodayMoney() {
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "isAll" to false,
            "type" to "CREATE_ORDER_AMOUNT"
        )
        Http.post {
            url = "https://shop.example/api/business/order_statistic/OrderCount"
            raw = json.toString()
            onSuccess {
                val receiveMsg = it.toString(Charsets.UTF_8)
                val code = JsonUtils.myjson(
                    receiveMsg,
                    this@StoreSystem
                ).code
                if (code == 200) {
                    storeModel = StringNullAdapter.gson.fromJson(receiveMsg)
                    today_orderprice.text = storeModel.payload
                }
            }
        }
    }

    // All-time order amount, written to all_orderprice.
    fun getAllMoney() {
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "isAll" to true,
            "type" to "CREATE_ORDER_AMOUNT"
        )
        Http.post {
            url = "https://shop.example/api/business/order_statistic/OrderCount"
            raw = json.toString()
            onSuccess {
                val receiveMsg = it.toString(Charsets.UTF_8)
                val code = JsonUtils.myjson(
                    receiveMsg,
                    this@StoreSystem
                ).code
                if (code == 200) {
                    storeModel = StringNullAdapter.gson.fromJson(receiveMsg)
                    all_orderprice.text = storeModel.payload
                }
            }
        }
    }

    fun initView() {
        // The activity, which implements onItemOrderClickListener, is passed for both of the last
        // two arguments.
        adapter_complete = OrderManagementOkAdapter(arrayList_complete, this, this)
        listview.adapter = adapter_complete
    }

    // Runs after onCreate and on each return from the screens opened above, so the statistics
    // refresh each time. The four requests are independent and may complete in any order. Each one
    // touches only its own view. The completed-order list is loaded only in onCreate.
    override fun onResume() {
        super.onResume()
        getTodayData()
        getAllData()
        getAllMoney()
        getTodayMoney()
    }

    // Every onItemOrderClickListener callback here is empty, so item actions reported by the
    // adapter do nothing on this screen.
    override fun onWaitPayClick(position: Int) {
    }

    override fun onWaitGoodsClick(position: Int) {

    }

    override fun onDeliverGoodsClick(position: Int) {

    }

    override fun onSendClick(position: Int) {

    }

    override fun onCloseClick(position: Int) {

    }

    override fun onOkClick(position: Int) {

    }
}
