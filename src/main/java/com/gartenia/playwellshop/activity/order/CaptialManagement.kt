/*
 * Shows a store's completed orders, ten per page, in a pull-to-refresh list, along with two
 * proceeds totals. onCreate builds the list adapter and then sends three independent requests: the
 * first page of completed orders, the recorded total and the unrecorded total. Refresh and
 * load-more share pagecomplete with the order response handler. That handler reads the page number
 * when the reply arrives and uses it to decide between replacing and appending rows.
 * arrayList_complete is the one list that every adapter here is built on, so rows are changed in
 * place.
 */
package com.gartenia.playwellshop.activity.order

import android.graphics.Color
import android.os.Bundle
import android.view.View

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.OrderManagementOkAdapter
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.OrderManagementModel
import com.gartenia.playwellshop.model.StoreDataModel
import com.gartenia.playwellshop.onItemOrderClickListener

import crossoverone.statuslib.StatusUtil

import kotlinx.android.synthetic.main.activity_capital_management.*

class CaptialManagement : BaseActivity(), onItemOrderClickListener {

    // This is the 1-based page number sent as pageNum. Refresh resets it to 1 and load-more adds
    // one before each request.
    var pagecomplete = 1
    // Assigned only in a successful order response, just before it is read.
    lateinit var orderManageModel: OrderManagementModel.data
    // Shared by reference with adapter_complete, so notifyDataSetChanged shows in-place additions
    // and clears.
    var arrayList_complete = ArrayList<OrderManagementModel.payload>()

    // Replaced whenever a page-1 response holds rows, always over the same backing list.
    lateinit var adapter_complete: OrderManagementOkAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capital_management)
        StatusUtil.setUseStatusBarColor(
            this,
            Color.parseColor("#ffD4AA70"), Color.WHITE
        )
        StatusUtil.setSystemStatus(this, false, true)   //改变状态栏前景色

        // initView must run before getHttpCaptial. The order response calls adapter_complete, and
        // reading that lateinit before it is set would throw.
        initClick()
        initView()
        getHttpCaptial()

        getRecorded()
        getUnrecorded()
    }

    fun initClick() {
        icon_back.setOnClickListener {
            finish()
        }

        // After the first page, a pull-up sends pageNum 2, then 3, and so on.
        smart.setOnLoadListener {
            pagecomplete += 1
            getHttpCaptial()
        }

        smart.setOnRefreshListener {
            pagecomplete = 1
            getHttpCaptial()
        }
    }

    fun initView() {
        adapter_complete =
            OrderManagementOkAdapter(arrayList_complete, this, this)

        list_capital.adapter = adapter_complete
    }

    fun getHttpCaptial() {
        // A refresh sends {"token": …, "status": "COMPLETED", "pageNum": 1, "pageSize": 10}.
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "status" to "COMPLETED",
            "pageNum" to pagecomplete,
            "pageSize" to 10
        )
        Http.post {
            url = "https://shop-api.example/api/order/business/list"
            raw = json.toString()
            onSuccess {
                val data1 = String(it)
                val model = JsonUtils.myjson(data1, this@CaptialManagement)
                if (model.code == 200) {
                    // The list is cleared only for page 1, so a refresh replaces the rows and
                    // load-more appends to them.
                    if (pagecomplete == 1)
                        arrayList_complete.clear()
                    orderManageModel = StringNullAdapter.gson.fromJson(data1)
                    arrayList_complete.addAll(orderManageModel.payload)
                    adapter_complete.notifyDataSetChanged()

                    // The check uses the accumulated list, not the page just received. An empty
                    // later page therefore leaves the earlier rows visible.
                    if (arrayList_complete.size > 0) {
                        // 已完成
                        // Rebuilt on a fresh load only; a later page, notified above, keeps the
                        // list where it was scrolled.
                        if (pagecomplete == 1) {
                            adapter_complete =
                                OrderManagementOkAdapter(arrayList_complete, this@CaptialManagement, this@CaptialManagement)
                            list_capital.adapter = adapter_complete
                        }
                        list_capital.visibility = View.VISIBLE
                        order_bg.visibility = View.GONE
                    }
                    else {
                        // The empty state shows only when no completed orders have been loaded at
                        // all.
                        txt_status.setText("您还没有已完成订单")
                        list_capital.visibility = View.GONE
                        order_bg.visibility = View.VISIBLE
                    }
                }
            }
            onFinish {
                // Any exception from setLoading is swallowed, so the refresh indicator below is
                // still cleared.
                try {
                    smart.setLoading(false)
                }
                catch (e: Exception) {

                }
                // Both indicators are cleared whichever gesture started the request, and whether
                // or not the request succeeded.
                smart.setRefreshing(false)
            }
        }
    }

    // Same endpoint as getUnrecorded. The only difference is isRecorded=true, and the result fills
    // income instead of balance.
    fun getRecorded() {
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "isAll" to true,
            "isRecorded" to true
        )
        Http.post {
            url = "https://shop-api.example/api/business/order_statistic/proceeds"
            raw = json.toString()
            onSuccess {
                val data1 = String(it)
                val model = JsonUtils.myjson(data1, this@CaptialManagement)
                if (model.code == 200) {
                    val orderproceeds = StringNullAdapter.gson.fromJson<StoreDataModel.data>(data1)
                    // The payload is converted to a Double and shown with two decimals, so 12.5
                    // displays as 12.50. The separator follows the device's default locale.
                    income.text = "%.2f".format(orderproceeds.payload.toDouble())
                }
            }
        }
    }

    fun getUnrecorded() {
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "isAll" to true,
            "isRecorded" to false
        )
        Http.post {
            url = "https://shop-api.example/api/business/order_statistic/proceeds"
            raw = json.toString()
            onSuccess {
                val data1 = String(it)
                val model = JsonUtils.myjson(data1, this@CaptialManagement)
                if (model.code == 200) {
                    val orderproceeds = StringNullAdapter.gson.fromJson<StoreDataModel.data>(data1)
                    // This is the isRecorded=false total. It fills balance and is formatted the
                    // same way as income.
                    balance.text = "%.2f".format(orderproceeds.payload.toDouble())

                }
            }
        }
    }

    // The adapter reports item actions through these callbacks, but this screen takes no action on
    // any of them.
    override fun onWaitPayClick(position: Int) {

    }

    override fun onOkClick(position: Int) {

    }

    override fun onWaitGoodsClick(position: Int) {

    }

    override fun onSendClick(position: Int) {

    }

    override fun onDeliverGoodsClick(position: Int) {

    }

    override fun onCloseClick(position: Int) {

    }
}
