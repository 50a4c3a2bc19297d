/*
 * Lets the user pick a store category from a list and returns the choice to the calling screen.
 * onCreate sets up the header, the row click handler and the adapter. getClassify then fetches the
 * categories over HTTP, appends them to arrayList_itemHomeStore and refreshes the list view. The
 * click handler reads the tapped row from that same list by position and returns its name and id
 * with result code 3 before closing.
 */
package com.gartenia.playwellshop.activity.management

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.ListHomeStoreClassifyAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.StoreClassifyModel

import crossoverone.statuslib.StatusUtil

class StoreClassify : AppCompatActivity() {
    lateinit var homeadapter: ListHomeStoreClassifyAdapter
    /**
     * Only getClassify fills this list, and it starts empty, so the list shows no rows until the
     * request succeeds.
     */
    var arrayList_itemHomeStore = arrayListOf<StoreClassifyModel.content>()

    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_classify)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"),Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        findViewById<TextView>(R.id.txt_head).text = "店铺分类"
        initClick()
        // initView must run before getClassify, because the success handler calls
        // notifyDataSetChanged on the lateinit homeadapter and would throw if it were still
        // unassigned.
        initView()
        getClassify()
    }

    fun initView(){
        //加载设置适配器
        homeadapter = ListHomeStoreClassifyAdapter(arrayList_itemHomeStore, this)
        //找到控件和设置适配器
        findViewById<ListView>(R.id.list_home).adapter = homeadapter
    }

    fun initClick(){
        findViewById<ListView>(R.id.list_home).setOnItemClickListener { parent, view, position, id ->
            val intent = Intent()
            intent.putExtra("ClassifyName",arrayList_itemHomeStore.get(position).name)
            // The id is sent as a String, so the receiver has to read it with getStringExtra.
            intent.putExtra("classId",arrayList_itemHomeStore.get(position).id.toString())
            setResult(3,intent)
            finish()
        }

        findViewById<ImageView>(R.id.icon_back).setOnClickListener { finish() }
    }

    fun getClassify(){
        Http.get {
            // Only the first page is requested, holding at most 100 categories.
            url = "https://shop-api.example/api/storeCategory/list?pageNumber=1&pageSize=100"

            onSuccess {
                //获取字节数组构造字符
                val data = String(it)//获得字符串数据
                val model = JsonUtils.myjson(data, this@StoreClassify)
                if (model.code == 200) {
                    // The body is parsed twice: myjson supplies the status code, and this parse
                    // supplies payload.content.
                    val storeClassModel =
                        StringNullAdapter.gson.fromJson<StoreClassifyModel.data>(data)
                    arrayList_itemHomeStore.addAll(storeClassModel.payload.content)
                    homeadapter.notifyDataSetChanged()
                }
            }
            onFail {
                Logger.d("请求失败",it)
            }
        }
    }
}
