/*
 * Shows a paged list of winners for one activity, whose id comes from the launching intent. The
 * screen and WinListAdapter share one row list, so each load changes that list and then tells the
 * adapter to redraw. onResume and pull-to-refresh restart at page 1, while load-more asks for the
 * next page.
 */
package com.gartenia.playwellshop.activity.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

//中奖名单
class WinList : BaseActivity() {


    lateinit var adapter: WinListAdapter
    lateinit var listData: WinListModel.data
    var page=1
    var id=""


    /**
     * This list is shared by reference with the adapter; after a successful first-page load, index
     * 0 holds the header row.
     */
    var arrayList=ArrayList<WinListModel.list>()

    //初始化页面
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winlist)
        // This throws if the intent carries no "id" extra, because !! rejects null.
        id=intent.getStringExtra("id")!!
        initView()
        initClick()
    }





    //页面布局
    fun initView() {

        findViewById<TextView>(R.id.txt_head).text="中奖名单"
        adapter= WinListAdapter(this, arrayList)
        findViewById<ListView>(R.id.listview).adapter=adapter
    }

    //点击事件
    fun initClick(){
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        findViewById<MySwipeRefreshLayout>(R.id.smart).setOnLoadListener {
            // The page number is raised before the request and stays raised even if the request
            // fails.
            page++
            getData()
        }
        findViewById<MySwipeRefreshLayout>(R.id.smart).setOnRefreshListener {
            page=1
            getData()
        }
    }


    //重载加载事件，加载中奖名单
    override fun onResume() {
        super.onResume()
        // Every return to the screen reloads only page 1, so any pages loaded earlier are dropped.
        page = 1
        getData()
    }

    //加载中奖名单
    fun getData(){
        val json= jsonObject("token" to FConfig.getUserToken(this),"pageNum" to page,"pageSize" to 10,"activityId" to id)
        Http.post {
            url="https://shop.example/api/activity/findWinner"
            raw =json.toString()
            onSuccess {
                val data=String(it)
                val status=JsonUtils.myjson(data,this@WinList)
                if(status.code==200){
                    listData= StringNullAdapter.gson.fromJson(data)
                    // For example, page 1 gives the header plus up to 10 rows, and page 2 then
                    // adds up to 10 more after them.
                    if(page==1){
                        arrayList.clear()
                        // 表头行
                        val header=WinListModel.list()
                        header.winTime="中奖时间"
                        header.userName="中奖用户"
                        header.tel="手机号"
                        arrayList.add(header)
                    }

                    // Rows are appended as received, with no check for rows already in the list.
                    arrayList.addAll(listData.payload.list)
                    adapter.notifyDataSetChanged()
                }
            }
            // This runs after each request, whatever the result, and ends both the load-more and
            // the refresh indicators.
            onFinish {
                try {
                    findViewById<MySwipeRefreshLayout>(R.id.smart).isLoading=false
                }catch (e:Exception){

                }
                findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing=false
            }
        }
    }
}
