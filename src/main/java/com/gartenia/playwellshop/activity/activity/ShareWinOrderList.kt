/*
 * Shows a paged list of order records for one shared member and activity, fetched by POST and
 * added into the list adapter. onCreate reads both ids from the intent and binds the adapter,
 * which must happen before onResume triggers the first fetch. Pull-to-refresh resets the page to 1
 * and load-more advances it, both going through getData. getData shares page and arrayList with
 * those callbacks.
 */
package com.gartenia.playwellshop.activity.activity

import android.os.Bundle

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter

import kotlinx.android.synthetic.main.sharewinorderlist.*

class ShareWinOrderList : BaseActivity() {
    // Page number sent as pageNum; while it is 1, the next successful response replaces the list
    // instead of extending it.
    var page = 1
    var sharedMemberId = ""
    var activityId = ""
    lateinit var adapter: ShareWinOrderListAdapter
    // Backing list handed to the adapter, so it is changed in place and never reassigned.
    var arrayList = ArrayList<ShareWinOrderListModel.payload>()
    lateinit var  listData : ShareWinOrderListModel.data
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sharewinorderlist)
        initView()
        initClick()
    }

    fun initView() {
        txt_head.text = "订单列表"
        sharedMemberId = intent.getStringExtra( "sharedMemberId")
        activityId = intent.getStringExtra("activityId")
        adapter = ShareWinOrderListAdapter(this, arrayList)
        listview.adapter = adapter

    }

    fun initClick() {
        icon_back.setOnClickListener {
            finish()
        }
        smart.setOnLoadListener {
            // Advances before fetching, so with pageSize 10 the second load asks for records 11 to
            // 20.
            page++
            getData()
        }
        smart.setOnRefreshListener {
            page = 1
            getData()
        }
    }

    fun getData() {
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "pageNum" to page,
            "pageSize" to 10,
            "sharedMemberId" to sharedMemberId,
            "activityId" to activityId
        )
        Http.post {
            url = "https://shop.example/api/activity/recommendDetail"
            raw = json.toString()
            onSuccess {
                val data = String(it)
                val model = JsonUtils.myjson(data, this@ShareWinOrderList)
                // Only code 200 touches the list; any other code leaves the rows as they were,
                // while onFinish still stops the indicators.
                when (model.code) {
                    200 -> {
                        listData = StringNullAdapter.gson.fromJson<ShareWinOrderListModel.data>(data)
                        // first page replaces the list, later pages append
                        if (page == 1) {
                            arrayList.clear()
                        }
                        arrayList.addAll(listData.payload)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // Runs once the request ends, turning off both the load-more and the refresh
            // indicators.
            onFinish {
                try {
                    smart.loading = false
                } catch (e: Exception) {

                }
                smart.isRefreshing = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        page = 1
        // This runs on first open and on every return, and reloads from page 1.
        getData()
    }
}
