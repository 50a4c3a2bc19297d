/*
 * Lists orders grouped into five server statuses (PENDING_SHIPMENT, PENDING_PAYMENT, SHIPPED,
 * COMPLETED, CANCELED). Each status has its own backing list, adapter and page counter. A top tab
 * row chooses in progress, completed or closed, and choosing in progress reveals a second tab row
 * for the three in-progress statuses. The field point records which of the five categories is
 * active. The refresh and load-more handlers dispatch on point to reset or advance that category's
 * page and call its fetch method. Shipping a row runs from its send button, through a confirmation
 * popup, to OrderLock.
 */
package com.gartenia.playwellshop.activity.order

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.gartenia.yutaohttp.request.Http
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.ListOrderAdapter
import com.gartenia.playwellshop.adapter.ListOrderStatusAdapter
import com.gartenia.playwellshop.adapter.OrderManagementCloseAdapter
import com.gartenia.playwellshop.adapter.OrderManagementDeliverGoodsAdapter
import com.gartenia.playwellshop.adapter.OrderManagementOkAdapter
import com.gartenia.playwellshop.adapter.OrderManagementWaitGoodsAdapter
import com.gartenia.playwellshop.adapter.OrderManagementWaitPayAdapter
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.model.OrderManagementModel
import com.gartenia.playwellshop.model.OrderTypeModel
import com.gartenia.playwellshop.onItemOrderClickListener
import com.gartenia.playwellshop.view.MySwipeRefreshLayout
import crossoverone.statuslib.StatusUtil
import kotlinx.android.synthetic.main.activity_order_management.*
import kotlin.jvm.internal.Ref

/**
 * Implements onItemOrderClickListener and passes itself into every order adapter's constructor, so
 * row and send-button taps come back to the on*Click overrides below.
 */
class OrderManagement : BaseActivity(),
    onItemOrderClickListener {

    /**
     * One adapter per category, each built in initView over its matching arrayList_* list.
     */
    lateinit var adapter_complete: OrderManagementOkAdapter
    lateinit var adapter_close: OrderManagementCloseAdapter
    lateinit var adapter_deliver: OrderManagementDeliverGoodsAdapter
    lateinit var adapter_waitpay: OrderManagementWaitPayAdapter
    lateinit var adapter_waitgoods: OrderManagementWaitGoodsAdapter
    lateinit var adapter_status: ListOrderStatusAdapter
    lateinit var adapter_order: ListOrderAdapter

    lateinit var popWindow: PopupWindow

    /**
     * A single instance read by the load-more handler whatever category point selects, so its
     * payload size decides whether another page is requested for the active tab.
     */
    var orderManageModel = OrderManagementModel.data()

    /**
     * Active category: 0 pending shipment, 1 pending payment, 2 shipped, 3 completed, 4 canceled.
     * It starts at 3 to match the completed tab that initView preselects and fetches first.
     */
    var point: Int = 3
    /**
     * Page number per category, sent as pageNum. Each is reset to 1 on a tab switch or refresh,
     * and incremented by load-more.
     */
    var pagewaitgoods = 1
    var pagewaitpay = 1
    var pagedeliver = 1
    var pageclose = 1
    var pagecomplete = 1

    /**
     * Backing lists for the top tabs and the in-progress sub-tabs. After initView, only the select
     * flag of each entry changes.
     */
    var arrayList_order = ArrayList<OrderTypeModel.data>()
    var arraylist_status = ArrayList<OrderTypeModel.data>()
    /**
     * Order rows per category. Click callbacks index into these by adapter position, and sendOrder
     * reads orderItems from arrayList_waitgoods.
     */
    var arrayList_waitgoods = ArrayList<OrderManagementModel.payload>()
    var arrayList_waitpay = ArrayList<OrderManagementModel.payload>()
    var arrayList_deliver = ArrayList<OrderManagementModel.payload>()
    var arrayList_close = ArrayList<OrderManagementModel.payload>()
    var arrayList_complete = ArrayList<OrderManagementModel.payload>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initClick and initView, which reach views through
        // synthetic properties.
        setContentView(R.layout.activity_order_management)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, false)

        txt_head.text = "订单管理"

        initClick()
        // Fills the tab lists and starts the first fetch, for completed orders.
        initView()

    }

    fun initClick() {
        icon_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        list_order_status.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                // Single select: clear every sub-tab, then mark the tapped one before redrawing.
                for (i in 0 until arraylist_status.size) {
                    arraylist_status[i].select = false
                }
                arraylist_status[position].select = true
                adapter_status.notifyDataSetChanged()
                // Positions must match the label order added in initView: 0 pending shipment, 1
                // pending payment, 2 shipped. Each case requests that status's count, makes it the
                // active category and reloads from page 1.
                when (position) {
                    0 -> {
                        OrderStatusNumber("PENDING_SHIPMENT")
                        point = 0
                        pagewaitgoods = 1
                        getHttpWaitGoods()
                    }
                    1 -> {
                        OrderStatusNumber("PENDING_PAYMENT")
                        point = 1
                        pagewaitpay = 1
                        getHttpWaitPay()
                    }
                    2 -> {
                        OrderStatusNumber("SHIPPED")
                        point = 2
                        pagedeliver = 1
                        getHttpDeliver()
                    }
                }
            }

        })

        list_order.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                // Single select over the top tabs, in the same way as the sub-tabs.
                for (i in 0 until arrayList_order.size) {
                    arrayList_order[i].select = false
                }
                arrayList_order[position].select = true
                adapter_order.notifyDataSetChanged()
                when (position) {
                    0 -> {
                        // Requests the count for each of the three in-progress statuses before
                        // showing the sub-tab row.
                        OrderStatusNumber("PENDING_SHIPMENT")
                        OrderStatusNumber("PENDING_PAYMENT")
                        OrderStatusNumber("SHIPPED")
                        point = 0
                        // Resets the sub-tab selection to its first entry, so the highlighted
                        // sub-tab agrees with point 0.
                        setFalse()
                        arraylist_status[0].select = true
                        adapter_status.notifyDataSetChanged()
                        list_order_status.visibility = View.VISIBLE
                        pagewaitgoods = 1
                        getHttpWaitGoods()
                    }
                    1 -> {
                        // Completed and closed have no sub-statuses, so the sub-tab row is hidden
                        // and setFalse clears its selection. Returning to in progress reselects
                        // the first entry.
                        point = 3
                        setFalse()
                        list_order_status.visibility = View.GONE
                        pagecomplete = 1
                        getHttpComplete()
                    }
                    2 -> {
                        point = 4
                        setFalse()
                        list_order_status.visibility = View.GONE
                        pageclose = 1
                        getHttpClose()
                    }
                }
            }

        })

        // Only request the next page when the last one came back full (10 items)
        smart.setOnLoadListener(object : MySwipeRefreshLayout.OnLoadListener {
            // Example: if the last reply held 10 rows while point is 3, pagecomplete goes from 1
            // to 2 and pageNum 2 is requested. If it held 7 rows, no request is made and only the
            // loading state is cleared.
            override fun onLoad() {
                when (point) {
                    0 -> {
                        if (orderManageModel.payload.size == 10) {
                            pagewaitgoods++
                            getHttpWaitGoods()
                        } else {
                            // Ends the load-more indicator when no further page is fetched; any
                            // exception it throws is discarded.
                            try {
                                smart.setLoading(false)
                            } catch (e: Exception) {

                            }
                        }
                    }
                    1 -> {
                        if (orderManageModel.payload.size == 10) {
                            pagewaitpay++
                            getHttpWaitPay()
                        } else {
                            try {
                                smart.setLoading(false)
                            } catch (e: Exception) {
                            }

                        }
                    }
                    2 -> {
                        if (orderManageModel.payload.size == 10) {
                            pagedeliver++
                            getHttpDeliver()
                        } else {
                            try {
                                smart.setLoading(false)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    3 -> {
                        if (orderManageModel.payload.size == 10) {
                            pagecomplete++
                            getHttpComplete()
                        } else {
                            try {
                                smart.setLoading(false)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    4 -> {
                        if (orderManageModel.payload.size == 10) {
                            pageclose++
                            getHttpClose()
                        } else {
                            try {
                                smart.setLoading(false)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }

        })

        smart.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Pull-to-refresh reloads only the active category from page 1. Other categories keep
            // their page counters.
            override fun onRefresh() {
                when (point) {
                    0 -> {
                        pagewaitgoods = 1
                        getHttpWaitGoods()
                    }
                    1 -> {
                        pagewaitpay = 1
                        getHttpWaitPay()
                    }
                    2 -> {
                        pagedeliver = 1
                        getHttpDeliver()
                    }
                    3 -> {
                        pagecomplete = 1
                        getHttpComplete()
                    }
                    4 -> {
                        pageclose = 1
                        getHttpClose()
                    }
                }
            }
        })


    }

    fun initView() {
        // All five adapters are created up front over their lists. Only the completed adapter is
        // put on list_order_manager here, matching the initial point of 3.
        adapter_complete = OrderManagementOkAdapter(
            arrayList_complete,
            this,
            this
        )
        list_order_manager.adapter = adapter_complete
        getHttpComplete()

        adapter_close = OrderManagementCloseAdapter(
            arrayList_close,
            this,
            this
        )

        adapter_deliver = OrderManagementDeliverGoodsAdapter(
            arrayList_deliver,
            this,
            this
        )

        adapter_waitpay = OrderManagementWaitPayAdapter(
            arrayList_waitpay,
            this,
            this
        )

        adapter_waitgoods = OrderManagementWaitGoodsAdapter(
            arrayList_waitgoods,
            this,
            this
        )

        // Order matters: click positions 0, 1 and 2 mean in progress, completed and closed. The
        // completed entry starts selected.
        arrayList_order.add(OrderTypeModel.data("进行中", false))
        arrayList_order.add(OrderTypeModel.data("已完成", true))
        arrayList_order.add(OrderTypeModel.data("已关闭", false))

        adapter_order = ListOrderAdapter(arrayList_order, this)
        list_order.adapter = adapter_order

        // The sub-tab row starts hidden because the initial tab is completed. Its first entry is
        // preselected for when in progress is chosen.
        list_order_status.visibility = View.GONE
        arraylist_status.add(OrderTypeModel.data("待发货0", true))
        arraylist_status.add(OrderTypeModel.data("待付款0", false))
        arraylist_status.add(OrderTypeModel.data("已发货0", false))
        adapter_status = ListOrderStatusAdapter(arraylist_status, this)
        list_order_status.adapter = adapter_status

    }

    fun getHttpWaitGoods() {
        // Body shape shared by all five list fetches. The pageSize of 10 must match the load-more
        // check, which treats a full page of exactly 10 as a sign that more pages exist.
        val body = jsonObject(
            "token" to FConfig.getUserToken(this),
            "status" to "PENDING_SHIPMENT",
            "pageNum" to pagewaitgoods,
            "pageSize" to 10
        )
        // The body is wrapped in a Ref.ObjectRef and handed, with this activity, to the request
        // object that Http.post sends; this method does nothing with the reply.
        Http.post(OrderManagementGetHttpWaitGoodsRequest(this, Ref.ObjectRef<JsonObject>().apply { element = body }))
    }

    fun getHttpWaitPay() {
        val body = jsonObject(
            "token" to FConfig.getUserToken(this),
            "status" to "PENDING_PAYMENT",
            "pageNum" to pagewaitpay,
            "pageSize" to 10
        )
        Http.post(GetHttpWaitPayRequest(this, Ref.ObjectRef<JsonObject>().apply { element = body }))
    }

    fun getHttpDeliver() {
        val body = jsonObject(
            "token" to FConfig.getUserToken(this),
            "status" to "SHIPPED",
            "pageNum" to pagedeliver,
            "pageSize" to 10
        )
        Http.post(OrderManagementGetHttpDeliverRequest(this, Ref.ObjectRef<JsonObject>().apply { element = body }))
    }

    /**
     * The closed tab queries status CANCELED.
     */
    fun getHttpClose() {
        val body = jsonObject(
            "token" to FConfig.getUserToken(this),
            "status" to "CANCELED",
            "pageNum" to pageclose,
            "pageSize" to 10
        )
        Http.post(OrderListRequest(this, Ref.ObjectRef<JsonObject>().apply { element = body }))
    }

    fun getHttpComplete() {
        val body = jsonObject(
            "token" to FConfig.getUserToken(this),
            "status" to "COMPLETED",
            "pageNum" to pagecomplete,
            "pageSize" to 10
        )
        Http.post(OrderManagementGetHttpCompleteRequest(this, Ref.ObjectRef<JsonObject>().apply { element = body }))
    }

    /**
     * item is an index into arrayList_waitgoods, not the order id. Each order item contributes its
     * sn and quantity, and an order with no items yields an empty orderShippingItems array.
     */
    fun sendOrder(id: Int, item: Int) {
        val orderShippingItems = JsonArray()
        for (i in 0 until arrayList_waitgoods[item].orderItems.size) {
            orderShippingItems.add(
                jsonObject(
                    "sn" to arrayList_waitgoods[item].orderItems[i].sn,
                    "quantity" to arrayList_waitgoods[item].orderItems[i].quantity
                )
            )
        }
        val orderShippingDTO = jsonObject(
            "orderShippingItems" to orderShippingItems
        )
        // orderId comes from the id argument, and the token from the stored user token.
        val body = jsonObject(
            "orderId" to id,
            "token" to FConfig.getUserToken(this),
            "orderShippingDTO" to orderShippingDTO
        )
        Http.post(SendOrderRequest(this, Ref.ObjectRef<JsonObject>().apply { element = body }))
    }

    /**
     * Posts a lock request for the order, passing this activity and the row index item to the
     * request object.
     */
    fun OrderLock(id: Int, item: Int) {
        val body = jsonObject(
            "token" to FConfig.getUserToken(this),
            "orderId" to id
        )
        Http.post(OrderLockRequest(this, Ref.ObjectRef<JsonObject>().apply { element = body }, item))
    }

    // status is passed to the callback along with the request. The count always starts at 0.
    fun OrderStatusNumber(status: String) {
        val body = jsonObject(
            "token" to FConfig.getUserToken(this),
            "status" to status
        )
        Http.post(OrderStatusNumberRequest(this, Ref.ObjectRef<JsonObject>().apply { element = body }, status,
            Ref.IntRef().apply { element = 0 }))
    }

    /**
     * Each row callback maps the adapter position back to its category's list to get the order id.
     * The position must be valid in that list.
     */
    override fun onWaitGoodsClick(position: Int) {
        start(arrayList_waitgoods[position].id)
    }

    override fun onWaitPayClick(position: Int) {
        start(arrayList_waitpay[position].id)

    }

    override fun onDeliverGoodsClick(position: Int) {
        start(arrayList_deliver[position].id)

    }

    override fun onCloseClick(position: Int) {
        start(arrayList_close[position].id)

    }

    override fun onOkClick(position: Int) {
        start(arrayList_complete[position].id)
    }

    /**
     * The send button does not ship directly; it opens a confirmation popup with the order id and
     * row index.
     */
    override fun onSendClick(position: Int) {
        initPopWindow(arrayList_waitgoods[position].id, position)
    }

    /**
     * Opens OrderDetails with the order id under the extra key id.
     */
    fun start(id: Int) {
        val intent = Intent(this, OrderDetails::class.java)
        intent.putExtra("id", id)
        startActivity(intent)
    }

    /**
     * Clears every sub-tab selection without redrawing. Callers either notify adapter_status
     * themselves or hide the row.
     */
    fun setFalse() {
        for (i in 0 until arraylist_status.size) {
            arraylist_status[i].select = false
        }
    }

    fun initPopWindow(orderId: Int, item: Int) {
        val contentView =
            layoutInflater.inflate(R.layout.sendorder_popwindow, null)
        // A full-screen popup, so the confirmation covers the whole activity.
        popWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The background drawable is set only on API 21 and up, where getDrawable(int) exists on
        // the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popWindow.setBackgroundDrawable(getDrawable(R.drawable.back_popwindow))
        }
        // These flags let the popup take focus and be dismissed by a touch outside its content.
        popWindow.isFocusable = true
        popWindow.isTouchable = true
        popWindow.isOutsideTouchable = true
        popWindow.setAnimationStyle(R.layout.activity_order_management)
        popWindow.showAtLocation(
            layoutInflater.inflate(R.layout.activity_order_management, null),
            Gravity.CENTER,
            0,
            0
        )
        // Cancel only dismisses the popup; no request is sent.
        val cancle = contentView.findViewById<TextView>(R.id.cancle)
        cancle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                popWindow.dismiss()
            }
        })
        val enter = contentView.findViewById<TextView>(R.id.enter)
        // Confirm posts the lock request for this order and row, then closes the popup without
        // waiting for the reply.
        enter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                OrderLock(orderId, item)
                popWindow.dismiss()

            }
        })

    }
}
