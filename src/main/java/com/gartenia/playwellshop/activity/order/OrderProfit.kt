/*
 * Shows a shop's order earnings screen: today's and all-time earnings figures above a paged list
 * of orders filtered by status, with a shipping flow for orders waiting to ship. A top grid picks
 * in-progress, completed or closed orders, and in-progress reveals a second grid of three
 * sub-statuses whose labels carry live counts. The integer point records which of five lists is
 * showing, and the shared load-more and pull-to-refresh handlers use it to pick the matching page
 * counter and fetch method. Each fetch posts a token, status and page to the order list endpoint,
 * merges the answer into that tab's list and attaches that tab's adapter to the one shared
 * ListView. Shipping runs from a confirmation popup to a lock request, then a send request, then a
 * reload of the counts and the two affected lists.
 */
package com.gartenia.playwellshop.activity.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gartenia.playwellshop.API
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.ListOrderAdapter
import com.gartenia.playwellshop.adapter.ListOrderStatusAdapter
import com.gartenia.playwellshop.adapter.OrderManagementCloseAdapter
import com.gartenia.playwellshop.adapter.OrderManagementDeliverGoodsAdapter
import com.gartenia.playwellshop.adapter.OrderManagementOkAdapter
import com.gartenia.playwellshop.adapter.OrderManagementWaitGoodsAdapter
import com.gartenia.playwellshop.adapter.OrderManagementWaitPayAdapter
import com.gartenia.playwellshop.base.BaseFragment
import com.gartenia.playwellshop.model.OrderManagementModel
import com.gartenia.playwellshop.model.OrderTypeModel
import com.gartenia.playwellshop.model.StoreDataModel
import com.gartenia.playwellshop.onItemOrderClickListener
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

import crossoverone.statuslib.StatusUtil

import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Fragment that is also the row-click listener: the five list adapters are built with this as
 * listener and call back here with a row index.
 */
class OrderProfit: BaseFragment(), onItemOrderClickListener {
    /**
     * Root view from onCreateView; every view lookup goes through it, so no method here may run
     * before onCreateView has assigned it.
     */
    lateinit var mview: View
    lateinit var popWindow: PopupWindow

    lateinit var adapter_complete: OrderManagementOkAdapter
    lateinit var adapter_waitgoods: OrderManagementWaitGoodsAdapter
    lateinit var adapter_waitpay: OrderManagementWaitPayAdapter
    lateinit var adapter_deliver: OrderManagementDeliverGoodsAdapter
    lateinit var adapter_close: OrderManagementCloseAdapter

    lateinit var adapter_order: ListOrderAdapter
    lateinit var adapter_status: ListOrderStatusAdapter

    /**
     * Holds the most recent list response of whichever tab answered last. onLoad reads its payload
     * size to decide whether another page exists, so the test reflects the last response of any
     * list, not necessarily the tab now shown.
     */
    var orderManageModel = OrderManagementModel.data()
    lateinit var orderproceeds: StoreDataModel.data

    /**
     * Tab code used by onLoad and onRefresh: 0 pending shipment, 1 pending payment, 2 shipped, 3
     * completed, 4 closed. It starts at 3 because initView preselects completed and attaches its
     * adapter.
     */
    var point= 3
    /**
     * One 1-based page counter per tab, sent as pageNum. A tap or refresh sets it to 1 and onLoad
     * increments it; a response for page 1 replaces the tab's list, any later page appends to it.
     */
    var pagewaitgoods = 1
    var pagewaitpay = 1
    var pagedeliver = 1
    var pageclose = 1
    var pagecomplete = 1

    /**
     * Labels and selected flags behind the two grids; the grid adapters are built over these same
     * lists, so changes show after notifyDataSetChanged.
     */
    var arrayList_order = ArrayList<OrderTypeModel.data>()
    var arraylist_status = ArrayList<OrderTypeModel.data>()

    /**
     * Rows of each tab. Adapters are always built over these same list objects, which are only
     * cleared and refilled in place, never reassigned, so a rebuilt adapter still sees the same
     * data.
     */
    var arrayList_waitgoods = ArrayList<OrderManagementModel.payload>()
    var arrayList_waitpay = ArrayList<OrderManagementModel.payload>()
    var arrayList_deliver = ArrayList<OrderManagementModel.payload>()
    var arrayList_close = ArrayList<OrderManagementModel.payload>()
    var arrayList_complete = ArrayList<OrderManagementModel.payload>()


    /**
     * Sets the title to order earnings and hides the back icon, then calls initView before
     * initClick, because the click handlers use the adapters that initView creates.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mview = inflater.inflate(R.layout.activity_order_profit,container,false)
        StatusUtil.setUseStatusBarColor(activity, Color.TRANSPARENT, Color.WHITE)
        StatusUtil.setSystemStatus(activity, true, true)//是否沉浸状态栏
        mview.findViewById<TextView>(R.id.txt_head).text = "订单收益"
        mview.findViewById<ImageView>(R.id.icon_back).visibility = View.GONE
        initView()
        initClick()
        return mview
    }

    /**
     * Wires the two grids, load-more and pull-to-refresh. Nothing fetches until a handler fires,
     * except what initView started.
     */
    fun initClick(){
        mview.findViewById<TextView>(R.id.management).setOnClickListener {
            startActivity(Intent(activity,CaptialManagement::class.java))
        }
        // Clears every status flag, marks the tapped one, refreshes only that status's count,
        // switches point and reloads page 1. Positions follow the label order set in initView: 0
        // pending shipment, 1 pending payment, 2 shipped.
        mview.findViewById<GridView>(R.id.list_order_status).setOnItemClickListener { _, itemView, position, id ->
            for (index in 0 until arraylist_status.size) arraylist_status[index].select = false

            arraylist_status[position].select = true
            adapter_status.notifyDataSetChanged()
            when(position){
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
        // Position 0 (in progress) refreshes all three counts, shows the status grid and loads
        // pending shipment; positions 1 and 2 (completed, closed) hide the status grid, clear its
        // flags and load their own list from page 1.
        mview.findViewById<GridView>(R.id.list_order).setOnItemClickListener { _, itemView, position, id ->
            for (index in 0 until arrayList_order.size) arrayList_order[index].select = false

            arrayList_order[position].select = true
            adapter_order.notifyDataSetChanged()
            when(position){
                0 -> {
                    OrderStatusNumber("PENDING_SHIPMENT")
                    OrderStatusNumber("PENDING_PAYMENT")
                    OrderStatusNumber("SHIPPED")
                    point = 0
                    setFalse()
                    // point was just set to 0, so this marks the pending-shipment entry, matching
                    // the list about to load.
                    arraylist_status[point].select = true
                    adapter_status.notifyDataSetChanged()
                    mview.findViewById<GridView>(R.id.list_order_status).visibility = View.VISIBLE
                    pagewaitgoods = 1
                    getHttpWaitGoods()
                }
                1 -> {
                    point = 3
                    setFalse()
                    mview.findViewById<GridView>(R.id.list_order_status).visibility = View.GONE
                    pagecomplete = 1
                    getHttpComplete()
                }
                2 -> {
                    point = 4
                    setFalse()
                    mview.findViewById<GridView>(R.id.list_order_status).visibility = View.GONE
                    pageclose = 1
                    getHttpClose()
                }
            }
        }
        // Another page is requested only when the last response held exactly 10 entries, the page
        // size sent. Example: page 1 of pending shipment returns 10, so pagewaitgoods becomes 2
        // and page 2 is fetched; if page 2 returns 4, the next pull only stops the loading
        // indicator. A tab holding exactly twenty orders makes a third request after page 2
        // returns ten.
        mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setOnLoadListener(object : MySwipeRefreshLayout.OnLoadListener {
            override fun onLoad() {
                when (point) {
                    0 -> {
                        if (orderManageModel.payload.size == 10) {
                            pagewaitgoods++
                            getHttpWaitGoods()
                        } else {
                            // Any exception from setLoading is ignored, so the handler ends
                            // quietly.
                            try {
                                mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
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
                                mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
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
                                mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    3 -> {
                        if (orderManageModel.payload.size == 10) {
                            pagecomplete++
                            // Attached only when not shown already, so the list keeps its place.
                            val list = mview.findViewById<ListView>(R.id.list_order_manager)
                            if (list.adapter !== adapter_complete) list.adapter = adapter_complete
                            getHttpComplete()
                        } else {
                            try {
                                mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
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
                                mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        })
        // Pull-to-refresh restarts the current tab at page 1; the page-1 branch of the fetch
        // clears the list and stops the refresh indicator when the answer arrives.
        mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                when(point){
                    0-> {
                        // A refresh resets only the current tab's page to 1. The other tabs keep
                        // their page numbers until they are refreshed or tapped.
                        pagewaitgoods = 1
                        getHttpWaitGoods()
                    }
                    1-> {
                        pagewaitpay = 1
                        getHttpWaitPay()
                    }
                    2-> {
                        pagedeliver = 1
                        getHttpDeliver()
                    }
                    3-> {
                        pagecomplete = 1
                        // Set unconditionally because another tab's response may have left a
                        // different adapter on the shared list; the page-1 response then replaces
                        // it with a fresh completed adapter.
                        mview.findViewById<ListView>(R.id.list_order_manager).adapter = adapter_complete
                        getHttpComplete()
                    }
                    4-> {
                        pageclose = 1
                        getHttpClose()
                    }
                }
            }

        })
    }

    /**
     * Starts both earnings queries, then attaches the completed adapter and fetches page 1 of
     * completed orders before the other adapters exist. The completed response touches only
     * adapter_complete, so that order does not matter.
     */
    fun initView(){
        OrderAllProceeds()
        OrderTodayProceeds()
        adapter_complete = OrderManagementOkAdapter(arrayList_complete,activity!!,this)
        mview.findViewById<ListView>(R.id.list_order_manager).adapter = adapter_complete
        getHttpComplete()
        adapter_close = OrderManagementCloseAdapter(arrayList_close,activity!!,this)
        adapter_deliver = OrderManagementDeliverGoodsAdapter(arrayList_deliver,activity!!,this)
        adapter_waitpay = OrderManagementWaitPayAdapter(arrayList_waitpay,activity!!,this)
        adapter_waitgoods = OrderManagementWaitGoodsAdapter(arrayList_waitgoods,activity!!,this)
        // Top grid labels: in progress, completed (preselected, matching point = 3), closed.
        arrayList_order.add(OrderTypeModel.data("进行中",false))
        arrayList_order.add(OrderTypeModel.data("已完成",true))
        arrayList_order.add(OrderTypeModel.data("已关闭",false))
        adapter_order = ListOrderAdapter(arrayList_order,activity!!)
        mview.findViewById<GridView>(R.id.list_order).adapter = adapter_order

        // The status grid starts hidden because completed is selected. Its labels end in a count
        // of 0 until OrderStatusNumber rewrites them; the first is preselected for when the grid
        // is shown.
        mview.findViewById<GridView>(R.id.list_order_status).visibility = View.GONE
        arraylist_status.add(OrderTypeModel.data("待发货0",true))
        arraylist_status.add(OrderTypeModel.data("待付款0",false))
        arraylist_status.add(OrderTypeModel.data("已发货0",false))
        adapter_status = ListOrderStatusAdapter(arraylist_status,activity!!)
        mview.findViewById<GridView>(R.id.list_order_status).adapter = adapter_status
    }


    //待发货的http
    fun getHttpWaitGoods() {
        // Body: token, status, 1-based pageNum and pageSize 10, the same size the load-more test
        // compares against.
        var json = jsonObject(
                "token" to FConfig.getUserToken(activity!!),
                "status" to "PENDING_SHIPMENT",
                "pageNum" to pagewaitgoods,
                "pageSize" to 10)
        Http.post {
            url = API.queryOrderList
            raw = json.toString()
            // Parses the body and stores it in the shared orderManageModel. Page 1 clears the
            // list, stops the refresh indicator, scrolls to the top, then fills; later pages
            // append and stop the load-more indicator. Either way a new adapter is built over the
            // same list and attached, so this tab's rows are on screen after the response even if
            // another tab was chosen meanwhile. Any exception here shows the generic
            // could-not-fetch toast.
            onSuccess { bytes ->
                try{
                    val result = JsonParser().parse(String(bytes)).asJsonObject
                    orderManageModel = Gson().fromJson(result,OrderManagementModel.data::class.java)
                    if(pagewaitgoods == 1){
                        arrayList_waitgoods.clear()
                        mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
                        mview.findViewById<ListView>(R.id.list_order_manager).smoothScrollToPosition(0)
                        arrayList_waitgoods.addAll(orderManageModel.payload)
                    }else{
                        arrayList_waitgoods.addAll(orderManageModel.payload)
                        try {
                            mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                        }catch (e:Exception){
                        }
                    }
                    adapter_waitgoods = OrderManagementWaitGoodsAdapter(arrayList_waitgoods,activity!!,this@OrderProfit)
                    mview.findViewById<ListView>(R.id.list_order_manager).adapter = adapter_waitgoods
                }catch (e:Exception){
                    Toast.makeText(activity, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
                }
            }
            onFail {
                // When the fragment is detached, activity is null and the elvis returns from the
                // handler with no toast.
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
            // The request classes of order/ are the fuller form of these inline calls: each takes over
            // the url, body and answer handlers set above, and the inline onFail stays.
            WaitGoodsListRequest(this@OrderProfit, Ref.ObjectRef<JsonObject>().apply { element = json })(this)
        }
    }


    //待付款的http
    fun getHttpWaitPay() {
        // Same flow as getHttpWaitGoods, for PENDING_PAYMENT with pagewaitpay and
        // arrayList_waitpay.
        var json = jsonObject(
                "token" to FConfig.getUserToken(activity!!),
                "status" to "PENDING_PAYMENT",
                "pageNum" to pagewaitpay,
                "pageSize" to 10)
        Http.post {
            url = API.queryOrderList
            raw = json.toString()
            onSuccess { bytes ->
                try{
                    val result = JsonParser().parse(String(bytes)).asJsonObject
                    orderManageModel = Gson().fromJson(result,OrderManagementModel.data::class.java)
                    if(pagewaitpay == 1){
                        arrayList_waitpay.clear()
                        mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
                        mview.findViewById<ListView>(R.id.list_order_manager).smoothScrollToPosition(0)
                        arrayList_waitpay.addAll(orderManageModel.payload)
                    }else{
                        arrayList_waitpay.addAll(orderManageModel.payload)
                        try {
                            mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                        }catch (e:Exception){
                        }
                    }
                    adapter_waitpay = OrderManagementWaitPayAdapter(arrayList_waitpay,activity!!,this@OrderProfit)
                    mview.findViewById<ListView>(R.id.list_order_manager).adapter = adapter_waitpay
                }catch (e:Exception){
                    Toast.makeText(activity, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
                }
            }
            onFail {
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
            WaitPayRequestConfig(this@OrderProfit, Ref.ObjectRef<JsonObject>().apply { element = json })(this)
        }
    }

    //已发货的http
    fun getHttpDeliver() {
        // Same flow as getHttpWaitGoods, for SHIPPED with pagedeliver and arrayList_deliver.
        var json = jsonObject(
                "token" to FConfig.getUserToken(activity!!),
                "status" to "SHIPPED",
                "pageNum" to pagedeliver,
                "pageSize" to 10)
        Http.post {
            url = API.queryOrderList
            raw = json.toString()
            onSuccess { bytes ->
                try{
                    val result = JsonParser().parse(String(bytes)).asJsonObject
                    orderManageModel = Gson().fromJson(result,OrderManagementModel.data::class.java)
                    if(pagedeliver == 1){
                        arrayList_deliver.clear()
                        mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
                        mview.findViewById<ListView>(R.id.list_order_manager).smoothScrollToPosition(0)
                        arrayList_deliver.addAll(orderManageModel.payload)
                    }else{
                        arrayList_deliver.addAll(orderManageModel.payload)
                        try {
                            mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                        }catch (e:Exception){
                        }
                    }
                    adapter_deliver = OrderManagementDeliverGoodsAdapter(arrayList_deliver,activity!!,this@OrderProfit)
                    mview.findViewById<ListView>(R.id.list_order_manager).adapter = adapter_deliver
                }catch (e:Exception){
                    Toast.makeText(activity, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
                }
            }
            onFail {
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
            DeliverListRequest(this@OrderProfit, Ref.ObjectRef<JsonObject>().apply { element = json })(this)
        }
    }

    //已关闭的http
    fun getHttpClose() {
        // The closed tab is backed by the CANCELED status; otherwise the flow matches
        // getHttpWaitGoods.
        var json = jsonObject(
                "token" to FConfig.getUserToken(activity!!),
                "status" to "CANCELED",
                "pageNum" to pageclose,
                "pageSize" to 10)
        Http.post {
            url = API.queryOrderList
            raw = json.toString()
            onSuccess { bytes ->
                try{
                    val result = JsonParser().parse(String(bytes)).asJsonObject
                    orderManageModel = Gson().fromJson(result,OrderManagementModel.data::class.java)
                    if(pageclose == 1){
                        arrayList_close.clear()
                        mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
                        mview.findViewById<ListView>(R.id.list_order_manager).smoothScrollToPosition(0)
                        arrayList_close.addAll(orderManageModel.payload)
                    }else{
                        arrayList_close.addAll(orderManageModel.payload)
                        try {
                            mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                        }catch (e:Exception){
                        }
                    }
                    adapter_close = OrderManagementCloseAdapter(arrayList_close,activity!!,this@OrderProfit)
                    mview.findViewById<ListView>(R.id.list_order_manager).adapter = adapter_close
                }catch (e:Exception){
                    Toast.makeText(activity, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
                }
            }
            onFail {
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
            CloseOrdersRequest(this@OrderProfit, Ref.ObjectRef<JsonObject>().apply { element = json })(this)
        }
    }

    //已完成的http
    fun getHttpComplete() {
        // Completed orders: page handling matches the other fetches, but the adapter is treated
        // differently below.
        var json = jsonObject(
                "token" to FConfig.getUserToken(activity!!),
                "status" to "COMPLETED",
                "pageNum" to pagecomplete,
                "pageSize" to 10)
        Http.post {
            url = API.queryOrderList
            raw = json.toString()
            onSuccess { bytes ->
                try{
                    val result = JsonParser().parse(String(bytes)).asJsonObject
                    orderManageModel = Gson().fromJson(result,OrderManagementModel.data::class.java)
                    if(pagecomplete == 1){
                        arrayList_complete.clear()
                        mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
                        mview.findViewById<ListView>(R.id.list_order_manager).smoothScrollToPosition(0)
                        arrayList_complete.addAll(orderManageModel.payload)
                    }else{
                        arrayList_complete.addAll(orderManageModel.payload)
                        try {
                            mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                        }catch (e:Exception){
                        }
                        // Later pages notify the existing adapter instead of building a new one,
                        // so the completed list keeps its scroll position. This relies on
                        // adapter_complete being the attached adapter, which the onLoad branch for
                        // point 3 ensures before fetching.
                        adapter_complete.notifyDataSetChanged()
                    }
                    // Only page 1 builds a new adapter over arrayList_complete and attaches it.
                    if(pagecomplete == 1){
                        adapter_complete = OrderManagementOkAdapter(arrayList_complete,activity!!,this@OrderProfit)
                        mview.findViewById<ListView>(R.id.list_order_manager).adapter = adapter_complete
                    }
                }catch (e:Exception){
                    Toast.makeText(activity, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
                }
            }
            onFail {
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
            CompleteOrdersRequest(this@OrderProfit, Ref.ObjectRef<JsonObject>().apply { element = json })(this)
        }
    }

    //各状态订单个数http
    fun OrderStatusNumber(status: String) {
        var count = 0
        var json = jsonObject(
                "token" to FConfig.getUserToken(activity!!),
                "status" to status)
        Http.post {
            url = API.OrderStatusNumber
            raw = json.toString()
            onSuccess { bytes ->
                val result = JsonParser().parse(String(bytes)).asJsonObject
                count = result["payload"].asInt
                when(status){
                    "PENDING_SHIPMENT" -> arraylist_status[0].name = "待发货$count"
                    "PENDING_PAYMENT" -> arraylist_status[1].name = "待付款$count"
                    "SHIPPED" -> arraylist_status[2].name = "已发货$count"
                }
                adapter_status.notifyDataSetChanged()
            }
            onFail {
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
            OrderStatusNumberRequest(this@OrderProfit, Ref.ObjectRef<JsonObject>().apply { element = json }, status, Ref.IntRef().apply { element = count })(this)
        }
    }

    //发货的http
    fun sendOrder(id:Int,i:Int){
        val orderShippingItems = JsonArray()
        for(index in 0 until arrayList_waitgoods[i].orderItems.size){
            orderShippingItems.add(jsonObject(
                    "sn" to arrayList_waitgoods[i].orderItems[index].sn,
                    "quantity" to arrayList_waitgoods[i].orderItems[index].quantity
            ))
        }
        val orderShippingDTO = jsonObject("orderShippingItems" to orderShippingItems)
        // Body: orderId, token and orderShippingDTO wrapping the items array.
        var json = jsonObject(
                "orderId" to id,
                "token" to FConfig.getUserToken(activity!!),
                "orderShippingDTO" to orderShippingDTO)
        Http.post {
            url = API.sendOrder
            raw = json.toString()
            // After shipping, all three counts are reloaded, along with the shipped and
            // pending-shipment lists, because the order has moved from one list to the other. Each
            // list response of a page 1 reattaches its own adapter, so the list left on screen is
            // the one whose response comes back last.
            onSuccess {
                OrderStatusNumber("PENDING_SHIPMENT")
                OrderStatusNumber("PENDING_PAYMENT")
                OrderStatusNumber("SHIPPED")
                getHttpDeliver()
                getHttpWaitGoods()
                // Shown as soon as the success callback runs; the reloads above answer later.
                Toast.makeText(activity,"发货成功",Toast.LENGTH_SHORT).show()
            }
            onFail {
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
            SendOrderRequestConfig(this@OrderProfit, Ref.ObjectRef<JsonObject>().apply { element = json })(this)
        }
    }

    //订单锁定
    fun OrderLock(id:Int,i:Int){
        var json = jsonObject(
                "token" to FConfig.getUserToken(activity!!),
                "orderId" to id)
        Http.post {
            url = API.LockOrder
            raw = json.toString()
            onSuccess {
                // Shipping starts only after the lock request succeeds; on a lock failure nothing
                // is sent. The order sent is the one locked, found by its id in arrayList_waitgoods
                // as it stands when the lock response arrives; one no longer listed is not sent.
                val index = arrayList_waitgoods.indexOfFirst { it.id == id }
                if (index >= 0) sendOrder(id, index)
            }
            onFail {
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
            OrderLockRequest(this@OrderProfit, Ref.ObjectRef<JsonObject>().apply { element = json }, i)(this)
        }
    }


    //查询今日收益
    fun OrderTodayProceeds(){
        var json = jsonObject(
                "token" to FConfig.getUserToken(activity!!),
                "isAll" to false)
        Http.post {
            url = API.OrderProceeds
            raw = json.toString()
            onSuccess { bytes ->
                val result = JsonParser().parse(String(bytes)).asJsonObject
                // Both earnings queries write orderproceeds, but each reads it right after its own
                // assignment.
                orderproceeds = Gson().fromJson(result,StoreDataModel.data::class.java)
                mview.findViewById<TextView>(R.id.todayCount).text = orderproceeds.countOrder.toString()
                mview.findViewById<TextView>(R.id.todayBy).text = "￥" + orderproceeds.countPrice
            }
            onFail {
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
        }
    }


    //查询全部收益
    fun OrderAllProceeds(){
        var json = jsonObject(
                "token" to FConfig.getUserToken(activity!!),
                "isAll" to true)
        Http.post {
            url = API.OrderProceeds
            raw = json.toString()
            onSuccess { bytes ->
                val result = JsonParser().parse(String(bytes)).asJsonObject
                orderproceeds = Gson().fromJson(result,StoreDataModel.data::class.java)
                mview.findViewById<TextView>(R.id.countOrder).text = orderproceeds.countOrder.toString()
                mview.findViewById<TextView>(R.id.countBy).text = "￥" + orderproceeds.countPrice
            }
            onFail {
                Toast.makeText(activity ?: return@onFail, "暂无法获取数据，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
        }
    }


    //待发货详情
    override fun onWaitGoodsClick(i: Int) {
        start(arrayList_waitgoods[i].id)
    }

    //待付款详情
    override fun onWaitPayClick(i: Int) {
        start(arrayList_waitpay[i].id)
    }

    //已发货详情
    override fun onDeliverGoodsClick(i: Int) {
        start(arrayList_deliver[i].id)
    }

    //已关闭详情
    override fun onCloseClick(i: Int) {
        start(arrayList_close[i].id)
    }

    //已完成详情
    override fun onOkClick(i: Int) {
        start(arrayList_complete[i].id)
    }

    //发货
    override fun onSendClick(i: Int) {
        initPopWindow(arrayList_waitgoods[i].id,i)
    }


    /**
     * Opens OrderDetails with the order id as the "id" extra.
     */
    fun start(id:Int){
        val intent = Intent(activity,OrderDetails::class.java)
        intent.putExtra("id",id)
        startActivity(intent)
    }


    /**
     * Clears every status flag without notifying; callers either notify the adapter or hide the
     * grid.
     */
    fun setFalse(){
        for(i in 0 until arraylist_status.size)  arraylist_status[i].select = false
    }

    /**
     * Shows a full-screen, focusable popup at the center. Cancel only dismisses it; confirm starts
     * OrderLock and dismisses at once, without waiting for the lock answer.
     */
    fun initPopWindow(orderId:Int,i:Int){
        val popupWindowView = layoutInflater.inflate(R.layout.sendorder_popwindow, null)
        popWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popWindow.isFocusable = true
        popWindow.isTouchable = true
        popWindow.isOutsideTouchable = true
        popWindow.animationStyle = R.layout.activity_order_management
        popWindow.showAtLocation(layoutInflater.inflate(R.layout.activity_order_management, null), Gravity.CENTER, 0, 0)

        popupWindowView.findViewById<TextView>(R.id.cancle).setOnClickListener {
            popWindow.dismiss()
        }
        popupWindowView.findViewById<TextView>(R.id.enter).setOnClickListener {
            OrderLock(orderId,i)
            popWindow.dismiss()
        }
    }

    /**
     * Reloads both earnings figures each time the fragment resumes, so on first display they run
     * from initView and again here.
     */
    override fun onResume() {
        super.onResume()
        OrderTodayProceeds()
        OrderAllProceeds()
    }

}
