/*
 * Shows a server-backed, paged list of egg-smashing activities and opens CreateSmashEgg, either
 * empty from the header action or prefilled from a tapped row. The adapter is bound once to
 * arrayList, which the network callback changes in place before notifying it. The page number is
 * shared state: resume and pull-to-refresh reset it to 1, load-more increments it, and getData
 * reads it both for the request and to decide whether to clear the list.
 */
package com.gartenia.playwellshop.activity.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.utils.TimeTool
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

class SmashEggList : BaseActivity() {

    /**
     * Wraps arrayList itself, so rows must be added to or cleared from that list rather than
     * replacing it.
     */
    lateinit var adapter: SmashEggAdapter

    lateinit var listData: SmashEggListModel.data

    /**
     * One-based page index sent as pageNum.
     */
    var page: Int = 1

    var arrayList = ArrayList<SmashEggListModel.list>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smashegglist)
        initView()
        initClick()
    }

    fun initView() {

        val txtHead = findViewById<TextView>(R.id.txt_head)
        txtHead.text = "砸金蛋活动列表"
        val txthead1 = findViewById<TextView>(R.id.txt_head1)
        txthead1.text = "创建"
        // Built in onCreate, so it exists before onResume first calls getData and the callback
        // notifies it.
        adapter = SmashEggAdapter(this, arrayList)
        val listview = findViewById<ListView>(R.id.listview)
        listview.adapter = adapter
    }

    fun initClick() {
        val backEvent = findViewById<ImageView>(R.id.icon_back)
        backEvent.setOnClickListener { finish() }
        val txtHead1 = findViewById<TextView>(R.id.txt_head1)
        txtHead1.setOnClickListener {
            startActivity(Intent(this, CreateSmashEgg::class.java))
        }

        val smart = findViewById<MySwipeRefreshLayout>(R.id.smart)
        smart.setOnLoadListener {
            // The next page is requested and, since page is above 1, its rows are appended.
            page++
            getData()

        }
        smart.setOnRefreshListener {
            page = 1
            getData()
        }
        val listView = findViewById<ListView>(R.id.listview)
        listView.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(this, CreateSmashEgg::class.java)
            // Position indexes arrayList directly; the times are turned into strings through
            // TimeTool before being passed.
            intent.putExtra("id", arrayList[position].id)
            intent.putExtra("activityName", arrayList[position].activityName)
            intent.putExtra("startTime", TimeTool.getStrDate(arrayList[position].startTime))
            intent.putExtra("endTime", TimeTool.getStrDate(arrayList[position].endTime))
            intent.putExtra("dayMax", arrayList[position].settingPO.dayMax)
            intent.putExtra("probability", arrayList[position].settingPO.probability)
            intent.putExtra("img", arrayList[position].img)
            intent.putExtra("activityState", arrayList[position].activityState)
            intent.putExtra("ticketName", arrayList[position].ticketName)
            intent.putExtra("count", arrayList[position].count)
            intent.putExtra("ticketId", arrayList[position].ticketId)

            startActivity(intent)
        }
    }


    fun getData() {
        val userToken = FConfig.getUserToken(this)
        // With a fixed page size of 10, page 3 asks for the 21st to 30th entries.
        val postData = jsonObject(
            "token" to userToken,
            "pageNum" to page,
            "pageSize" to 10
        )
        Http.post {
            url = "https://shop.example/api/activity/findEggActivity"
            raw = postData.toString()
            onSuccess {
                val str = String(it)
                val json = JsonUtils.myjson(str, this@SmashEggList)
                // Only a 200 code changes the list; any other response leaves the rows as they
                // were.
                if (json.code == 200) {
                    listData = StringNullAdapter.gson.fromJson<SmashEggListModel.data>(str)
                    // Page 1 replaces the whole list, while later pages add onto it.
                    if (page == 1) {
                        arrayList.clear()
                    }
                    arrayList.addAll(listData.payload.list)
                    adapter.notifyDataSetChanged()
                    // An empty result hides the swipe layout and shows the order_bg placeholder;
                    // otherwise the reverse.
                    if (arrayList.size < 1) {
                        val order_bg = findViewById<RelativeLayout>(R.id.order_bg)
                        order_bg.visibility = View.VISIBLE
                        val smart = findViewById<MySwipeRefreshLayout>(R.id.smart)
                        smart.visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                        findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.VISIBLE
                    }
                }

            }
            onFinish {
                // Any exception from resetting the load indicator is swallowed, so the refresh
                // indicator below is still reset.
                try {
                    val smart = findViewById<MySwipeRefreshLayout>(R.id.smart)
                    smart?.isLoading = false
                } catch (ex: Exception) {
                }
                val smart = findViewById<MySwipeRefreshLayout>(R.id.smart)
                smart.isRefreshing = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page every time the screen returns, such as after CreateSmashEgg
        // closes.
        page = 1
        getData()
    }


}
