/*
 * Shows a searchable, paged list of members in a ListView, loading each page by POSTing the user
 * token, keyword, page number and a page size of 10 as JSON. The search box, pull-to-refresh,
 * load-more and onResume each set page and keyword, then call getMemberData. On page 1 the result
 * replaces the list; on later pages it is appended. initView must run before any load, because the
 * lateinit adapter is used when a response arrives.
 */
package com.gartenia.playwellshop.activity.management

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.MemberManagementAdapter
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.MemberManagementModel
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

import crossoverone.statuslib.StatusUtil

class MemberManagement : BaseActivity() {
    /**
     * Holds the last parsed response and is assigned only when the reply code is 200.
     */
    lateinit var memberModel: MemberManagementModel.data
    /**
     * This same list object is given to the adapter in initView, and getMemberData changes it in
     * place before calling notifyDataSetChanged.
     */
    var arrayList: ArrayList<MemberManagementModel.payload> = arrayListOf()
    lateinit var adapter: MemberManagementAdapter
    var keyword: String = ""
    /**
     * Starts at 1. Load-more raises it by one, and every other trigger resets it to 1.
     */
    var page: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_management)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)

        findViewById<TextView>(R.id.txt_head).text = "会员管理"
        initClick()
        initView()
    }

    fun initClick() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.sousuo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs on every edit, so each typed or deleted character sends its own request.
            override fun afterTextChanged(s: Editable?) {
                Log.e("输入检测", findViewById<EditText>(R.id.sousuo).text.toString())
                this@MemberManagement.keyword = findViewById<EditText>(R.id.sousuo).text.toString()
                // A new search starts again from the first page
                page = 1
                getMemberData()
            }
        })
        findViewById<MySwipeRefreshLayout>(R.id.smart).setOnLoadListener {
            // Keeps the current keyword, so the next page belongs to the same search.
            page++
            getMemberData()
        }
        findViewById<MySwipeRefreshLayout>(R.id.smart).setOnRefreshListener {
            // Only the keyword sent in the request is cleared; the text in the search box stays as
            // it is.
            page = 1
            keyword = ""
            getMemberData()
        }
    }

    fun initView() {
        adapter = MemberManagementAdapter(arrayList, this)
        findViewById<ListView>(R.id.list_member).adapter = adapter
    }

    fun getMemberData() {
        // For example, on the third load-more after a refresh the body carries pageNum 4 and
        // pageSize 10.
        var json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "keyWord" to keyword,
            "pageNum" to page,
            "pageSize" to 10
        )

        Http.post {
            url = "https://shop-api.example/api/business/share/status"
            raw = json.toString()

            onSuccess {
                var data = it.toString(Charsets.UTF_8)
                var model = JsonUtils.myjson(data, this@MemberManagement)
                // On any other code the list and memberModel are left unchanged.
                if (model.code == 200) {
                    memberModel = StringNullAdapter.gson.fromJson(data)
                    // Suppose a refresh returns 10 items and a load-more returns 10 more. The list
                    // then holds 20, because only page 1 clears it.
                    if (page == 1) {
                        arrayList.clear()
                    }
                    arrayList.addAll(memberModel.payload)
                    adapter.notifyDataSetChanged()
                }
            }
            onFail {
                Toast.makeText(
                    this@MemberManagement,
                    it.toString(),
                    Toast.LENGTH_SHORT
                ).show()
            }
            onStart {
                FshowLoading()
            }
            // Runs whichever trigger started the request, so the loading dialog and both
            // indicators are always reset.
            onFinish {
                FdismissLoading()
                // Any exception from ending the load-more state is ignored, so the refresh
                // indicator below is still cleared.
                try {
                    findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                } catch (e: Exception) {

                }
                findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so it does the first load. It fetches the first page
        // for the current keyword, which replaces the list, as a refresh does.
        page = 1
        getMemberData()
    }
}
