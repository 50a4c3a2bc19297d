/*
 * Shows a paged list of share winners for one activity, whose id arrives as the "id" intent extra.
 * Each fetch posts the token, page number, a page size of 10 and that activity id, parses the
 * reply with the shared Gson instance, and appends its payload to arrayList, which the adapter
 * reads directly. Pull-to-refresh and onResume reset page to 1, which clears the list and puts
 * back the blank header entry. Load-more increments page first, so page 2 fetches the second batch
 * of ten. The request's finish callback stops both the loading and refreshing indicators.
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
import kotlinx.android.synthetic.main.activity_winlist.*

class ShareWinList : BaseActivity() {
    lateinit var listData: ShareWinListModel.data
    lateinit var adapter: ShareWinListAdapter
    var page = 1
    var id = ""
    // The adapter holds this same list, so changing it and then calling notifyDataSetChanged is
    // how new rows appear.
    var arrayList: ArrayList<ShareWinListModel.payload> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winlist)
        id = intent.getStringExtra("id")
        initView()
        initClick()
    }

    fun initView() {
        txt_head.text = "中奖名单"
        adapter = ShareWinListAdapter(this, arrayList)
        listview.adapter = adapter
    }

    fun initClick() {
        icon_back.setOnClickListener {
            finish()
        }
        smart.setOnLoadListener {
            // Incremented before the request, so the new page's items are appended after the rows
            // already shown.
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
                "activityId" to id
        )
        Http.post {
            setUrl("https://api.shop.example/api/activity/recommend")
            setRaw(json.toString())
            onSuccess {
                val data = String(it, Charsets.UTF_8)
                val json = JsonUtils.myjson(data, this@ShareWinList)
                // Only a code of 200 changes the list; any other reply leaves arrayList and
                // listData as they were, though onFinish still stops the indicators.
                if (json.code==200){
                    listData = StringNullAdapter.gson.fromJson(data)
                    if (page == 1) {
                        arrayList.clear()
                        // empty entry at index 0 is shown as the header row
                        arrayList.add(ShareWinListModel.payload())
                    }
                    arrayList.addAll(listData.payload)
                    adapter.notifyDataSetChanged()
                }
            }
            onFinish {
                try {
                    smart.setLoading(false)
                } catch (e: Exception) {

                }
                smart.isRefreshing = false
            }
        }
    }

    // The first fetch happens here, because onCreate never calls getData; it starts from page 1.
    override fun onResume() {
        super.onResume()
        page = 1
        getData()
    }
}
