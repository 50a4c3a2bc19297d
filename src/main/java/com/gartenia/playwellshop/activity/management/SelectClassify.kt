/*
 * Lets the user walk down a tree of product categories and hand the chosen leaf back to the
 * activity that started it. onCreate binds an adapter to the shared arrayList, and each onResume
 * calls initData, which fetches the categories for parentId and refills that list. Tapping a row
 * with children swaps the list contents for those children in place. Tapping a row without
 * children returns its id and name with RESULT_OK and finishes. An empty fetch result opens a
 * dialog that offers to go to ClassifyManager.
 */
package com.gartenia.playwellshop.activity.management

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.SelectClassifyAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.SelectClassifyModel
import cn.gartenia.yutaohttp.request.Http
import crossoverone.statuslib.StatusUtil
import kotlinx.android.synthetic.main.activity_select_classify.*

class SelectClassify : AppCompatActivity() {
    // Backing list of the adapter: it is only cleared and refilled, never reassigned, so the
    // adapter keeps seeing the same instance.
    var arrayList: ArrayList<SelectClassifyModel.payload> = ArrayList()
    lateinit var adapter: SelectClassifyAdapter
    lateinit var listData: SelectClassifyModel.data
    // Sent as the parentId query parameter in initData.
    var parentId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_classify)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        txt_head.text = "选择分类"
        txt_head1.text = "管理分类"
        txt_head1.visibility = View.GONE

        initClick()
        // The adapter must exist before onResume runs initData, because the network callback calls
        // notifyDataSetChanged on it.
        initView()
    }

    fun initView() {
        arrayList.clear()
        adapter = SelectClassifyAdapter(arrayList, this)
        list_select_classify.adapter = adapter
    }

    fun initClick() {
        list_select_classify.setOnItemClickListener { parent, view, position, id ->
            if (arrayList[position].children.size > 0) {//有下一层级
                // Children become new payloads built from only their id and name. For example,
                // tapping a row with 3 children replaces every row on screen with those 3.
                val tempArrayList = ArrayList<SelectClassifyModel.payload>()
                for (item in arrayList[position].children) {
                    val md = SelectClassifyModel.payload(item.id, item.name)
                    tempArrayList.add(md)
                }
                if (tempArrayList.size > 0) {
                    arrayList.clear()
                    arrayList.addAll(tempArrayList)
                }
                //更新
                adapter.notifyDataSetChanged()
            } else {//最后一个分类了
                var intent = Intent()
                intent.putExtra("storeProductCategoryId", arrayList[position].id.toString())//给商品配置的分类ID
                intent.putExtra("storeProductCategoryName", arrayList[position].name)
                // The caller reads both extras from the result intent that comes with RESULT_OK.
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        txt_head1.setOnClickListener {
            startActivity(Intent(this, ClassifyManager::class.java))
        }
        icon_back.setOnClickListener {
            finish()
        }
        save.setOnClickListener {
        }
    }

    fun initData(){
        Http.get {
            url = "https://shop-api.example/api/StoreProductCategory/list?token=${FConfig.getUserToken(this@SelectClassify)}&parentId=${parentId}"
            onSuccess { bytes ->
                var data = String(bytes)
                var model = JsonUtils.myjson(data, this@SelectClassify)
                if (model.code == 200) {
                    // Only a code 200 reply gets here; it is parsed a second time into the full
                    // data model, and that model's payload replaces the list.
                    listData = StringNullAdapter.gson.fromJson(data)
                    arrayList.clear()
                    arrayList.addAll(listData.payload)
                    adapter.notifyDataSetChanged()
                    if (arrayList.size < 1){
                        AlertDialog.Builder(this@SelectClassify)
                            .setTitle("温馨提示")
                            .setMessage("当前还没有商品分类，请先添加商品分类？")
                            .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                            })
                            .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                                startActivity(Intent(this@SelectClassify, ClassifyManager::class.java))
                            })
                            .create().show()
                    }
                }
            }
            onFail {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from ClassifyManager refetches the list and drops
        // any level the user had drilled into.
        initData()
    }
}
