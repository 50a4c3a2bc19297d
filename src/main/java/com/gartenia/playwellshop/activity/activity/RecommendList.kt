/*
 * Shows a paged list of share activities loaded from the server, and opens the create or edit
 * screen for a blank entry or a tapped one. The adapter is built over arrayList, and the item
 * click handler reads the same list by position. getData posts the current page number, then
 * replaces or extends arrayList and notifies the adapter. onResume and the refresh and load-more
 * listeners set page before each call to getData.
 */
package com.gartenia.playwellshop.activity.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.utils.TimeTool

import cn.gartenia.yutaohttp.request.Http

import kotlinx.android.synthetic.main.activity_recommendlist.*

class RecommendList : BaseActivity() {
    var page = 1
    lateinit var adapter: RecommendAdapter
    lateinit var listData: SmashEggListModel.data
    // Given to the adapter in initView and indexed by the click handler, so it is changed with
    // clear and addAll rather than reassigned.
    var arrayList = arrayListOf<SmashEggListModel.list>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommendlist)
        initView()
        initClick()
    }
    fun initView(){
        txt_head.setText("推荐有礼活动列表")
        txt_head1.setText("创建")
        adapter = RecommendAdapter(this,arrayList)
        listview.adapter = adapter
    }

    fun initClick(){
        icon_back.setOnClickListener {
            finish()
        }
        txt_head1.setOnClickListener {
            startActivity(Intent(this,CreateRecommend::class.java))
        }

        smart.setOnLoadListener {
            // Load-more moves to the next page before fetching; after page 2 has loaded, the next
            // pull asks for page 3 with 10 rows per page.
            page += 1
            getData()
        }
        smart.setOnRefreshListener {
            page = 1
            getData()
        }

        listview.setOnItemClickListener { parent, view, position, id ->
            var i = Intent(this, CreateRecommend::class.java)
            // The click position indexes arrayList directly, so the list has to stay in the same
            // order as the rows shown.
            i.putExtra("id",arrayList[position].id)
            i.putExtra("activityName",arrayList[position].activityName)
            // Start and end times are turned into strings with TimeTool, so CreateRecommend
            // receives text rather than the raw values.
            i.putExtra("startTime",TimeTool.getStrDate(arrayList[position].startTime))
            i.putExtra("endTime",TimeTool.getStrDate(arrayList[position].endTime))
            i.putExtra("dayMax",arrayList[position].settingPO.dayMax)
            i.putExtra("probability",arrayList[position].settingPO.probability)
            i.putExtra("img",arrayList[position].img)
            i.putExtra("activityState",arrayList[position].activityState)
            i.putExtra("ticketName",arrayList[position].ticketName)
            i.putExtra("explain",arrayList[position].explain)
            i.putExtra("ticketId",arrayList[position].ticketId)
            startActivity(i)
        }
    }


    fun getData(){
        var json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "pageNum" to page,
            "pageSize" to 10
        )
        Http.post {
            url = "https://api.shop.example/api/activity/findShareActivity"
            raw = json.toString()
            onSuccess {
                val data = String(it)  // 请求到的数据
                val model = JsonUtils.myjson(data, this@RecommendList)
                // Only code 200 changes the list; any other code leaves the current rows as they
                // are.
                if (model.code == 200) {
                    listData= StringNullAdapter.gson.fromJson<SmashEggListModel.data>(data)
                    // Page 1 replaces the rows and later pages are appended, so a refresh
                    // returning 3 results after 25 were shown leaves 3.
                    if (page == 1){
                        arrayList.clear()
                    }
                    arrayList.addAll(listData.payload.list)
                    adapter.notifyDataSetChanged()
                    // An empty list hides the list view and shows the blank-page view instead.
                    if (arrayList.size <1){
                        //显示空白页
                        order_bg.visibility = View.VISIBLE
                        smart.visibility = View.GONE
                    } else { order_bg.visibility = View.GONE; smart.visibility = View.VISIBLE }
                }
            }
            // Runs after the request whether it succeeded or not, and ends both the loading and
            // the refreshing indicators.
            onFinish {
                try {
                    smart.setLoading(false)
                }catch (e: Exception){

                }
                smart.setRefreshing(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        page = 1
        // Runs on first show and again on every return, such as from CreateRecommend, reloading
        // from page 1.
        getData()
    }


}
