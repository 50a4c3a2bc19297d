/*
 * Lets the user pick members from a paged list and send one SMS text to the ones selected.
 * onCreate builds the views, wires the listeners, then loads page 1. initData fetches the page
 * named by page and fills the shared companion list. Pull-to-refresh resets page to 1 and
 * load-more increments it before each fetch. The send button reads the select flag of every entry
 * in that shared list, so selection state lives on the payload objects, not in this activity.
 */
package com.gartenia.playwellshop.activity.activity

import android.os.Bundle
import android.widget.Toast

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.isWildcard
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.removeTypeWildcards
import com.google.gson.reflect.TypeToken
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.MsgGrounSendAdapter
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.MemberManagementModel

import kotlinx.android.synthetic.main.activity_msggrounsend.*

import java.lang.reflect.ParameterizedType

class MsgGrounSend : BaseActivity() {

    /**
     * 1-based page number sent as pageNum; initData replaces the list only when it equals 1 and
     * appends otherwise.
     */
    var page = 1
    /**
     * Assigned only after a successful fetch, so reading it before the first response throws
     * because it is lateinit.
     */
    lateinit var memberModel: MemberManagementModel.data
    lateinit var adapter: MsgGrounSendAdapter

    companion object {
        /**
         * Shared by every instance and kept after the screen closes; a new screen clears it, so no
         * member stays selected from an earlier visit.
         */
        var arrayList = ArrayList<MemberManagementModel.payload>()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msggrounsend)
        initView()
        initClick()
        initData()
    }

    fun initView() {
        txt_head.text = "短信群发"
        txt_head1.text = "发送"
        arrayList.clear()
        adapter = MsgGrounSendAdapter(this)
        listview.adapter = adapter
    }

    fun initClick() {
        icon_back.setOnClickListener {
            finish()
        }
        txt_head1.setOnClickListener {
            // Gathers the mobile of every selected entry across all loaded pages; with none
            // selected, the request still goes out with an empty mobiles array.
            val mobiles = ArrayList<Any>()
            for (item in arrayList) {
                if (item.select)
                    mobiles.add(item.mobile)
            }

            // Sent as the raw request body; for example, two selected members produce a mobiles
            // array of two elements next to the token and the typed content.
            val json = jsonObject(
                Pair("token",FConfig.getUserToken(this)),
                Pair("content",content.text.toString()),
                Pair("mobiles",jsonArray(mobiles))
            )

            Http.post {
                url = "https://api.shop.example/api/business/sms/send"
                raw = json.toString()
                onSuccess {
                    val data = String(it)
                    val dataBean = JsonUtils.myjson(data, this@MsgGrounSend)
                    // Only code 200 shows the server message and closes the screen; for any other
                    // code this block does nothing and the screen stays open.
                    if (dataBean.code == 200) {
                        Toast.makeText(this@MsgGrounSend, dataBean.message, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        }

        // page is advanced before the request, so after a failed load-more the next attempt asks
        // for the page after the one that failed.
        smart.setOnLoadListener {
            page++
            initData()
        }
        smart.setOnRefreshListener {
            page = 1
            initData()
        }
    }

    fun initData() {
        Http.get {
            // keyword is sent empty and pageSize is fixed at 10, so page 3 asks for entries 21 to
            // 30.
            url =
                "https://api.shop.example/api/business/share/status?token=${FConfig.getUserToken(this@MsgGrounSend)}&keyword=&pageNum=$page&pageSize=10"
            onSuccess {
                val data = String(it)
                val dataBean = JsonUtils.myjson(data, this@MsgGrounSend)
                if (dataBean.code == 200) {
                    // Wildcard parameterized types are parsed by their raw type
                    val type = object : TypeToken<MemberManagementModel.data>() {}.type
                    val removeWildcards =
                        if (type is ParameterizedType && type.isWildcard()) type.rawType else removeTypeWildcards(type)
                    // The full response string is parsed a second time into the page model, whose
                    // payload holds this page's members.
                    memberModel = StringNullAdapter.gson.fromJson<MemberManagementModel.data>(data, removeWildcards)
                    // A refresh drops all earlier pages and their select flags; later pages are
                    // appended after them.
                    if (page == 1) {
                        arrayList.clear()
                    }
                    arrayList.addAll(memberModel.payload)
                    adapter.notifyDataSetChanged()
                }
            }

            onFail {
                Toast.makeText(this@MsgGrounSend, it.toString(), Toast.LENGTH_SHORT).show()
            }

            // Stops both the load-more and refresh indicators, whichever of them started this
            // request.
            onFinish {
                try {
                    smart.setLoading(false)
                } catch (e: Exception) {

                }
                smart.isRefreshing = false
            }
        }
    }

}
