/*
 * Shows a paged list of invitation records fetched from the server, with pull-to-refresh reloading
 * the first page and load-more appending the next one. The listeners in initClick change pageNum
 * and then call getInvitation, which reads pageNum for the request and again in the success
 * callback to decide whether to replace or append rows. The adapter wraps the same arrayList
 * instance, so changing that list in place and calling notifyDataSetChanged is how the ListView
 * updates. onFinish stops both the loading and the refreshing indicators after every request.
 */
package com.gartenia.playwellshop.activity.management

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.InvitationRecordAdapter
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.HttpModel
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

import crossoverone.statuslib.StatusUtil

class InvitationRecord : BaseActivity() {
    /**
     * 1-based page index sent in the request; refresh resets it to 1 and load-more adds one before
     * fetching.
     */
    var pageNum = 1
    lateinit var adapter: InvitationRecordAdapter
    /**
     * Backing list shared with the adapter; it must be changed in place, because a new list
     * assigned here would not reach the adapter.
     */
    var arrayList: ArrayList<HttpModel.listmessage> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation_record)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        findViewById<TextView>(R.id.txt_head).text = "邀请记录"
        initClick()
        getInvitation()
    }

    fun initClick() {
        // initClick must run before getInvitation, since the success callback uses this lateinit
        // adapter.
        adapter = InvitationRecordAdapter(arrayList, this)
        findViewById<ListView>(R.id.list_invitation_record).adapter = adapter
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        findViewById<MySwipeRefreshLayout>(R.id.smart).setOnLoadListener {
            // The new value stays whatever the response, so the next load-more asks for the page
            // after it.
            pageNum++
            getInvitation()
        }
        findViewById<MySwipeRefreshLayout>(R.id.smart).setOnRefreshListener {
            pageNum = 1
            getInvitation()
        }
    }

    fun getInvitation() {
        // pageSize is fixed at 10, so each load-more step asks for one page of 10 records.
        val json = jsonObject("token" to FConfig.getUserToken(this@InvitationRecord), "pageNum" to pageNum, "pageSize" to 10)
        Http.post {
            url = "https://shop-api.example/api/clerk/findLinkList"
            raw = json.toString()
            onSuccess { bytes ->
                //成功回调
                val body = String(bytes)
                val model = JsonUtils.myjson(body, this@InvitationRecord)
                if (model.code == 200) {
                    val linkmodel = StringNullAdapter.gson.fromJson<HttpModel.clerkList>(body)
                    // Page 1, whether from the first load or from pull-to-refresh, replaces the
                    // list, and any later page is appended to the rows already shown.
                    if (pageNum == 1) {
                        arrayList.clear()
                    }
                    arrayList.addAll(linkmodel.payload.list)
                    // The empty placeholder is checked after merging, so it shows only when no
                    // record exists at all; any rows bring the list back.
                    if (arrayList.isEmpty()) {
                        findViewById<RelativeLayout>(R.id.order_bg).visibility = View.VISIBLE
                        findViewById<ListView>(R.id.list_invitation_record).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                        findViewById<ListView>(R.id.list_invitation_record).visibility = View.VISIBLE
                    }
                    adapter.notifyDataSetChanged()
                }

            }
            onFinish {
                // setLoading is guarded so that an exception there cannot skip resetting
                // isRefreshing below.
                try {
                    findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                } catch (e: Exception) {

                }
                findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
            }
        }
    }
}
