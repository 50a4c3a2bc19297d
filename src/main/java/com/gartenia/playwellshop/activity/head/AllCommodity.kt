/*
 * Shows a grid of the seller's marketable products, fetched ten at a time from the search
 * endpoint, and lets the user tap items to toggle their selection. Confirming returns the selected
 * ids and names to the caller through setResult. The grid's adapter reads arrayList, and each
 * fetch changes that list in place. page and str shape each request, and productIds marks matching
 * rows as selected whenever a page arrives. With a zhiboId extra, getById must finish before the
 * first list fetch so that those marks can apply.
 */
package com.gartenia.playwellshop.activity.head

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import cn.gartenia.yutaohttp.request.Http
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.ReleaseStore
import com.gartenia.playwellshop.adapter.AllCommodityAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.CommodityManagerModel
import com.gartenia.playwellshop.model.GetByIdModel
import com.gartenia.playwellshop.view.MySwipeRefreshLayout
import crossoverone.statuslib.StatusUtil

class AllCommodity : AppCompatActivity() {

    /**
     * Holds the last parsed search response and is overwritten by every successful fetch.
     */
    lateinit var ListData: CommodityManagerModel.data
    lateinit var adapter: AllCommodityAdapter

    /**
     * The adapter is given this same instance, so in-place changes followed by
     * notifyDataSetChanged refresh the grid.
     */
    var arrayList = ArrayList<CommodityManagerModel.rows>()
    var page = 1
    var str = ""//搜索内容
    var zhiboId = ""

    /**
     * Stays empty until getById succeeds, so without a live id nothing is preselected.
     */
    var productIds = arrayOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_commodity)
        //设置沉浸式
        StatusUtil.setUseStatusBarColor(
            this,
            Color.parseColor("#ffD4AA70"),
            Color.WHITE
        )
        StatusUtil.setSystemStatus(this, false, true)

        findViewById<TextView>(R.id.txt_head).text = "所有商品"
        findViewById<TextView>(R.id.txt_head1).text = "确定"

        initView()
        initClick()
    }

    fun initClick() {

        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }

        findViewById<GridView>(R.id.list_add_commodity).setOnItemClickListener { parent, view, position, id ->
            arrayList[position].status = !arrayList[position].status
            adapter.notifyDataSetChanged()
        }

        findViewById<MySwipeRefreshLayout>(R.id.smart).apply {
            // The page number is raised before the fetch, so the next page is appended to the
            // loaded rows.
            setOnLoadListener {
                page++
                getCommodityList()
            }
            // Resets to page 1 and drops the keyword, so a refresh lists all products; the text in
            // the search box is not touched here.
            setOnRefreshListener {
                page = 1
                str = ""
                getCommodityList()
            }
        }

        findViewById<EditText>(R.id.sousuo).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                str = findViewById<EditText>(R.id.sousuo).text.toString()
                // Every edit of the search box asks again from page 1, which replaces the list.
                page = 1
                getCommodityList()
            }
        })

        // Collects the flagged rows from every loaded page, joining ids and names with trailing
        // commas that are trimmed below. For example, rows 3 "A" and 7 "B" give "3,7" and "A,B".
        findViewById<TextView>(R.id.txt_head1).setOnClickListener {
            var selectId = ""
            var selectName = ""
            arrayList.forEach {
                if (it.status) {
                    selectId += "${it.id},"
                    selectName += "${it.name},"
                }
            }

            // With nothing selected, a toast is shown and the screen stays open.
            if (selectId.isEmpty()) {
                Toast.makeText(this, "请选择直播商品", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            //去除最后一个逗号
            if (selectId.isNotEmpty()) {
                selectId = selectId.substring(0, selectId.length - 1)
            }
            if (selectName.isNotEmpty()) {
                selectName = selectName.substring(0, selectName.length - 1)
            }
            val intent = Intent()
            intent.putExtra("selectId", selectId)
            intent.putExtra("selectName", selectName)
            // The caller receives RESULT_OK with both comma-joined strings as extras.
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    fun initView() {
        try {
            // A missing extra makes !! throw, and the empty catch leaves zhiboId empty so that the
            // plain fetch path runs.
            zhiboId = intent.getStringExtra("zhiboId")!!
        } catch (e: Exception) {
        }

        // With a live id, the list is not fetched directly. getById loads the linked ids first and
        // then calls getCommodityList itself.
        if (zhiboId.isNotEmpty()) {
            getById()
        } else {
            getCommodityList()
        }

        adapter = AllCommodityAdapter(arrayList, this)
        findViewById<GridView>(R.id.list_add_commodity).adapter = adapter
    }


    //获取商品
    fun getCommodityList() {
        // The body carries the current page, a fixed page size of 10, the keyword, a filter for
        // listed products only, and the user token.
        val json = jsonObject(
            "pageNum" to page,
            "pageSize" to 10,
            "keyWord" to str,
            "isMarketable" to true,//是否已上架
            "token" to FConfig.getUserToken(this)
        )

        Http.post {
            url = "https://shop-api.example/api/product/business/search"
            raw = json.toString()
            onSuccess {
                val data = String(it, charset = Charsets.UTF_8)

                val myjson = JsonUtils.myjson(data, this@AllCommodity)
                // Only code 200 changes the list; any other code does nothing further in this
                // block.
                when (myjson.code) {
                    200 -> {
                        //状态码返回成功 业务同步逻辑处理
                        ListData = StringNullAdapter.gson.fromJson(data)
                        // Page 1 replaces the rows, and later pages append to them.
                        if (page == 1) arrayList.clear()
                        arrayList.addAll(ListData.payload.rows)

                        //标记已选中的商品
                        productIds.forEach {id->
                            arrayList.forEachIndexed { index, rows ->
                                if (id == arrayList[index].id.toString()){
                                    arrayList[index].status = true
                                }
                            }
                        }

                        // The prompt to add products appears only when the list is empty and no
                        // keyword is set, so an empty search result gives no dialog.
                        if (arrayList.size < 1 && str.isEmpty()) {
                            AlertDialog.Builder(this@AllCommodity).apply {
                                setTitle("温馨提示")
                                setMessage("当前还没有商品，请先添加商品？")
                                setNegativeButton("取消") { _, _ -> }
                                setPositiveButton("确定") { _, _ ->
                                    startActivity(
                                        Intent(
                                            this@AllCommodity,
                                            ReleaseStore::class.java
                                        )
                                    )
                                }
                            }.create().show()
                        }
                        adapter.notifyDataSetChanged()

                    }
                }
            }
            // Clears both the load-more and the pull-to-refresh indicators, whether the request
            // succeeded or failed.
            onFinish {
                //网络请求完成处理，无论成功失败都会回调
                try {
                    findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
                } catch (e: Exception) {
                }
                findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
            }
        }
    }


    //获取直播已关联的商品
    fun getById() {
        val json = jsonObject(
            "id" to zhiboId,
            "token" to FConfig.getUserToken(this)
        )

        Http.post {
            url = "https://shop-api.example/api/vile/getById"
            raw = json.toString()
            onSuccess {
                val data = String(it, charset = Charsets.UTF_8)
                val myjson = JsonUtils.myjson(data, this@AllCommodity)
                when (myjson.code) {
                    200 -> {
                        //状态码返回成功 业务同步逻辑处理
                        val listData = StringNullAdapter.gson.fromJson<GetByIdModel.data>(data)
                        // The linked ids arrive as one comma-separated string, so "4,9" becomes
                        // ["4","9"], to be matched against row ids as text.
                        productIds = listData.payload.productIds.split(",").toTypedArray()
                        // The list is fetched only after the ids are known and only on code 200,
                        // so the first page already shows the linked products as selected.
                        getCommodityList()

                    }
                }
            }
        }
    }
}
