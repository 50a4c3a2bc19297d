/*
 * Shows a paged list of wheel activities fetched by POST, ten per page, with pull-to-refresh and
 * load-more. Tapping a row opens CreateWheel with that row's fields as extras; the header action
 * opens it with no extras. The shared `page` field picks the mode: page 1 clears the list before
 * adding results, and any higher page appends to it. The adapter wraps `arrayList` itself, so
 * results go into that list and are then shown by `notifyDataSetChanged`.
 */
package com.gartenia.playwellshop.activity.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.utils.TimeTool

import kotlinx.android.synthetic.main.activity_wheellist.*

class WheelList : BaseActivity() {
    // One-based page number, sent as `pageNum` on each request.
    var page =1
    lateinit var listData:SmashEggListModel.data
    // The adapter holds this same list object, so it must be changed in place and never
    // reassigned.
    var arrayList= ArrayList<SmashEggListModel.list>()
    lateinit var adapter:SmashEggAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wheellist)
        initView()
        initClick()
    }

    fun initView(){
        txt_head.text = "大转盘活动列表"
        txt_head1.text = "创建"
        // Built in `onCreate`, before `onResume` makes the first `getData` call that uses it.
        adapter = SmashEggAdapter(this,arrayList)
        listview.adapter = adapter
    }

    fun initClick(){
        icon_back.setOnClickListener {
            finish()
        }
        txt_head1.setOnClickListener {
            startActivity(Intent(this,CreateWheel::class.java))
        }
        smart.setOnLoadListener {
            // Advancing first makes the response append; for example, going from 2 to 3 adds items
            // 21 to 30 after the first 20.
            page++
            getData()
        }
        smart.setOnRefreshListener {
            page =1
            getData()
        }
        listview.setOnItemClickListener { adapterView, view, i, l ->
            val intent = Intent(this,CreateWheel::class.java)
            // The row position `i` is used directly as the index into `arrayList`.
            intent.putExtra("id",arrayList[i].id)
            intent.putExtra("activityName",arrayList[i].activityName)    //活动名称
            intent.putExtra("startTime",TimeTool.getStrDate(arrayList[i].startTime))  //开始时间
            intent.putExtra("endTime",TimeTool.getStrDate(arrayList[i].endTime))   //结束时间
            intent.putExtra("dayMax",arrayList[i].settingPO.dayMax)  //次数
            intent.putExtra("probability",arrayList[i].settingPO.probability)
            intent.putExtra("img",arrayList[i].img)
            intent.putExtra("activityState",arrayList[i].activityState)
            intent.putExtra("ticketName",arrayList[i].ticketName)    //抵金券名称
            intent.putExtra("count",arrayList[i].count)
            intent.putExtra("ticketId",arrayList[i].ticketId)
            startActivity(intent)
        }
    }

    fun getData(){
        val json = jsonObject("token" to FConfig.getUserToken(this),
            "pageNum" to page,
            "pageSize" to 10
        )
        Http.post {
            url = "https://shop-api.example/api/activity/findWheelActivity"
            raw = json.toString()
            onSuccess {
                val str = String(it)
                val jsonCheckBean = JsonUtils.myjson(str, this@WheelList)
                // Only a response with code 200 changes the list; any other code leaves the shown
                // rows as they were.
                if (jsonCheckBean.code == 200) {
                    listData = StringNullAdapter.gson.fromJson(str)
                    if (page == 1) {
                        arrayList.clear()
                    }
                    arrayList.addAll(listData.payload.list)
                    adapter.notifyDataSetChanged()
                    // The empty view is shown only when nothing is loaded at all.
                    if (arrayList.size < 1) {
                        order_bg.visibility = View.VISIBLE
                        smart.visibility = View.GONE
                    } else { order_bg.visibility = View.GONE; smart.visibility = View.VISIBLE }
                }
            }
            // Stops both the load-more and refresh indicators whichever one started the call; an
            // exception from `setLoading` is ignored so `isRefreshing` is still cleared.
            onFinish {
                try {
                    smart.setLoading(false)
                } catch (e: Exception) {
                }
                smart.isRefreshing = false
            }
        }
    }

    // Resuming reloads from page 1.
    override fun onResume() {
        super.onResume()
        page = 1
        getData()
    }
}
