/*
 * Shows a paged list of coupon activities fetched from a POST endpoint, and opens CreateCoupon
 * either blank or filled from a tapped row. The activity owns arrayList and hands that same
 * instance to CouponListAdapter, so getData changes it in place and then calls
 * notifyDataSetChanged. The page field drives paging: refresh and onResume set it to 1, load-more
 * increments it, and getData reads it both for the request and to decide whether to clear the
 * list. Both indicators of the smart layout are stopped in onFinish.
 */
package com.gartenia.playwellshop.activity.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.utils.TimeTool

import kotlinx.android.synthetic.main.activity_couponlist.*

class CouponList : BaseActivity() {
    // Sent as pageNum. It is 1 for the first load and grows by one for each load-more.
    var page=1
    // Shared with the adapter by reference, so replacing this list instead of mutating it would
    // leave the adapter showing the old one.
    var arrayList=ArrayList<ActivitysListModel.list>()
    lateinit var adapter: CouponListAdapter
    // Assigned only after a response whose code is 200.
    lateinit var listData: ActivitysListModel.data
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_couponlist)
        initView()
        initClick()
    }
    fun initView() {
        txt_head.setText("优惠券活动列表")
        txt_head1.setText("发优惠券")
        // The adapter must exist before getData runs, because onSuccess calls
        // adapter.notifyDataSetChanged.
        adapter= CouponListAdapter(this,arrayList)
        listview.adapter=adapter
    }
    fun initClick() {
        icon_back.setOnClickListener {
            finish()
        }
        txt_head1.setOnClickListener {
            startActivity(Intent(this,CreateCoupon::class.java))
        }
        smart.setOnLoadListener {
            // Incremented before fetching, so the first load-more after a refresh requests page 2.
            page++
            getData()
        }
        smart.setOnRefreshListener {
            page=1
            getData()
        }
        listview.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Copies the tapped row's fields into extras so CreateCoupon receives its values.
                // price and thresholdPrice are sent as strings, and both times are first formatted
                // through TimeTool.getStrDate.
                val intent = Intent(this@CouponList, CreateCoupon::class.java)
                intent.putExtra("id",arrayList[position].id)
                intent.putExtra("activityName",arrayList[position].activityName)
                intent.putExtra("sendType",arrayList[position].sendType)
                intent.putExtra("ticketType",arrayList[position].ticketType)
                intent.putExtra("price",arrayList[position].price.toString())
                intent.putExtra("discount",arrayList[position].discount)
                intent.putExtra("thresholdPrice",arrayList[position].thresholdPrice.toString())
                intent.putExtra("count",arrayList[position].count)
                intent.putExtra("ticketType",arrayList[position].ticketType)
                intent.putExtra("day",arrayList[position].day)
                intent.putExtra("activityState",arrayList[position].activityState)
                intent.putExtra("startTime",TimeTool.getStrDate(arrayList[position].startTime))
                intent.putExtra("endTime",TimeTool.getStrDate(arrayList[position].endTime))
                intent.putExtra("ticketId",arrayList[position].ticketId)
                intent.putExtra("validityType",arrayList[position].validityType)
                startActivity(intent)
            }
        }
    }
    fun getData(){
        // Page size is fixed at ten, so page 3 asks for items 21 to 30.
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "pageNum" to page,
            "pageSize" to 10
        )
        Http.post {
            url = "https://api.couponshop.example/api/activity/findCouponActivity"
            raw = json.toString()
            onSuccess  {
                val data=String(it)
                val myjson = JsonUtils.myjson(data,this@CouponList)
                if (myjson.code == 200){
                    listData=StringNullAdapter.gson.fromJson(data)
                    // Page 1 clears the list so that a refresh replaces the rows. Later pages are
                    // appended after the existing rows.
                    if (page==1)arrayList.clear()
                    arrayList.addAll(listData.payload.list)
                    adapter.notifyDataSetChanged()
                    // show the empty placeholder instead of the list
                    if (arrayList.size < 1){
                        order_bg!!.visibility = View.VISIBLE
                        smart!!.visibility = View.GONE
                    } else { order_bg.visibility = View.GONE; smart.visibility = View.VISIBLE }
                }
            }
            // Stops both indicators whichever listener started the request. setLoading is wrapped
            // so that an exception there does not skip setRefreshing.
            onFinish {
                try {
                    smart!!.setLoading(false)

                }catch (e:Exception){

                }
                smart!!.setRefreshing(false)
            }

        }
    }
    // Reloads on every return to this screen, including after CreateCoupon, from page 1.
    override fun onResume() {
        super.onResume()
        page = 1
        getData()
    }
}
