/*
 * Lists a shop's products for management and pages through a search endpoint, narrowed by keyword,
 * listed or unlisted state, and category. Every trigger (typing, the state popup, the category
 * dialog, pull-to-refresh, load-more) sets page and sometimes storeProductCategoryId, then calls
 * getListData. Its reply either replaces arrayList_store behind adapter_store or appends to it.
 * listQuery keeps the last query so that load-more can repeat it. initData and initClass fetch the
 * category list separately, and the category dialog reads arrayList_class each time it opens.
 */
package com.gartenia.playwellshop.activity.management

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.gartenia.yutaohttp.request.Http

import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.CommodityManagerAdapter
import com.gartenia.playwellshop.adapter.CommodityPopwindowAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.CommodityManagerModel
import com.gartenia.playwellshop.model.CommodityPopwindowModel
import com.gartenia.playwellshop.model.PublicModel
import com.gartenia.playwellshop.model.SelectClassifyModel
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

import crossoverone.statuslib.StatusUtil

/**
 * Row taps come back from CommodityManagerAdapter through onItemListClickListener, with this
 * activity passed as the listener in initView.
 */
class CommodityManager : AppCompatActivity() ,CommodityManagerAdapter.onItemListClickListener{
    lateinit var adapter_store: CommodityManagerAdapter
    lateinit var adapter_filter: CommodityPopwindowAdapter
    /**
     * Flips on each tap of the all button and only picks which arrow icon is shown. The popup
     * opens either way.
     */
    var flagall = false
    /**
     * A 1-based page number sent as pageNum. Any trigger that starts a new query resets it to 1
     * before calling getListData, and load-more increments it.
     */
    var page = 1
    /**
     * Holds the three entries built in initView for the state popup. The same list is handed to
     * each new popup adapter, so the select flags carry over between openings.
     */
    var arrayList_filter = ArrayList<CommodityPopwindowModel.data>()
    lateinit var listData:SelectClassifyModel.data
    /**
     * Receives the category payload gathered by initData.
     */
    var arrayList = ArrayList<SelectClassifyModel.payload>()
    var parentId = ""
    /**
     * The category filter sent with every search. It is empty until a category is picked, and
     * pull-to-refresh empties it again.
     */
    var storeProductCategoryId  = ""
    lateinit var popWindow: PopupWindow
    var arrayList_store = ArrayList<CommodityManagerModel.rows>()
    /**
     * Categories from initClass. They supply the category dialog's item labels and its name-to-id
     * lookup.
     */
    var arrayList_class = ArrayList<SelectClassifyModel.payload>()
    /**
     * Holds the last successful search reply parsed in getListData. Only its payload.rows reach
     * the list.
     */
    lateinit var productData:CommodityManagerModel.data
    /**
     * Reassigned each time the category dialog opens, so the item click dismisses the dialog
     * currently on screen.
     */
    lateinit var alertDialog1: AlertDialog
    // The arguments of the last getListData call, which load-more repeats for the next page.
    var listQuery = Triple("",true,true)
    /**
     * initView must run before the first requests, because their success callbacks notify
     * adapter_store and adapter_filter, which are lateinit and created there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commodity_manager)
        StatusUtil.setUseStatusBarColor(this,Color.parseColor("#ffD4AA70") ,Color.WHITE  )
        StatusUtil.setSystemStatus(
            this,
            false,
            true
        )
        val txt_head = findViewById<TextView>(R.id.txt_head)
        txt_head.text = "商品管理"
        initView()
        initClick()
        getListData("",true,true)//获取商品列表
        initData()
        initClass()
    }
    fun initClick(){
        findViewById<LinearLayout>(R.id.classify_manager).setOnClickListener {
            startActivity(Intent(this,ClassifyManager::class.java))
        }
        findViewById<LinearLayout>(R.id.release).setOnClickListener {
            startActivity(Intent(this,ReleaseStore::class.java))
        }
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.selectstore).addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every edit fires a new search with the whole current text, from page 1.
            override fun afterTextChanged(s: Editable?) {
                page = 1
                getListData(findViewById<EditText>(R.id.selectstore).text.toString(),true,true)
            }

        })

        // Each tap builds and shows a new state popup through initPopWindow.
        findViewById<LinearLayout>(R.id.all).setOnClickListener {
            flagall = !flagall
            if (flagall){
                Glide.with(this).load(R.mipmap.top)
                    .into(findViewById<ImageView>(R.id.all_img))
            }else{
                Glide.with(this).load(R.mipmap.icon_buttom)
                    .into(findViewById<ImageView>(R.id.all_img))
            }
            initPopWindow()
        }
        findViewById<LinearLayout>(R.id.classify).setOnClickListener {
            // The dialog labels come from joining the names and splitting them again. For example,
            // names A and B give "A,B," then "A,B" then [A, B]. With no categories loaded,
            // splitting the empty string yields a single empty item.
            var data: Array<String> = arrayOf()
            var str: String = ""
            for (a in arrayList_class){
                str+= "${a.name},"
            }
            if (str.length>0){
                str = str.subSequence(0,str.length-1).toString()
            }
            data = str.split(",").toTypedArray()
            val alertBuilder = AlertDialog.Builder(this)
            alertBuilder.setTitle("请选择分类")
            alertBuilder.setItems(data, DialogInterface.OnClickListener { dialogInterface, i ->
                for (b in arrayList_class){
                    if (b.name==data[i]){
                        storeProductCategoryId = b.id.toString()
                        page = 1
                        getListData("",true,true)
                    }
                }
                alertDialog1.dismiss()
            })
            alertDialog1 = alertBuilder.create()
            alertDialog1.show()
        }
        findViewById<MySwipeRefreshLayout>(R.id.smart).setOnLoadListener(object :MySwipeRefreshLayout.OnLoadListener{
            override fun onLoad() {
                // page is advanced before the request, so the reply is appended as the next page
                // of the list shown: same keyword, isMarketable choice and category.
                page++
                getListData(listQuery.first,listQuery.second,listQuery.third)

            }

        })
        // Refresh drops the category filter and asks for all states with no keyword. The popup's
        // select flags and the search box text stay as they were.
        findViewById<MySwipeRefreshLayout>(R.id.smart).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                page=1
                storeProductCategoryId=""
                getListData("",true,true)//获取商品列表
            }

        })
    }
    fun initView(){
        adapter_store = CommodityManagerAdapter(arrayList_store,this,this)
        findViewById<ListView>(R.id.list_store).adapter = adapter_store
        // This order fixes the popup positions that onItemClick maps to queries: 0 is all states,
        // 1 is listed, 2 is unlisted.
        var data: List<String> = listOf("全部","已上架","已下架")//1 0
        for (a in data.indices){
            val model: CommodityPopwindowModel.data = CommodityPopwindowModel.data()
            model.name = data[a]
            arrayList_filter.add(model)
        }
        adapter_filter = CommodityPopwindowAdapter(arrayList_filter,this)

    }
    fun initPopWindow(){

        // A new popup and adapter are built on every tap, reusing the same arrayList_filter so
        // selection flags persist.
        val popupWindowView = layoutInflater.inflate( R.layout.commodity_manager_popwindow,  null)
        popWindow = PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popWindow.setBackgroundDrawable(this.getDrawable(R.drawable.back_popwindow))
        }

        popWindow.setFocusable(true)
        popWindow.setTouchable(true)
        popWindow.setOutsideTouchable(true)
        popWindow.setAnimationStyle(R.layout.activity_commodity_manager)
        //获取控件在窗口中的位置
        val location = IntArray(2)
        // The y offset is the product list's top in window coordinates, so with Gravity.TOP the
        // popup opens at the list's top edge.
        findViewById<ListView>(R.id.list_store).getLocationInWindow(location)
        popWindow.showAtLocation( layoutInflater.inflate( R.layout.commodity_manager_popwindow,  null), Gravity.TOP, 0, location[1])
        adapter_filter = CommodityPopwindowAdapter(arrayList_filter,this)
        popupWindowView.findViewById<ListView>(R.id.list_commodity).adapter = adapter_filter
        popupWindowView.findViewById<ListView>(R.id.list_commodity).onItemClickListener = object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Clears every flag before marking the tapped row, so exactly one entry ends up
                // selected.
                for (a in this@CommodityManager.arrayList_filter.indices){
                    this@CommodityManager.arrayList_filter[a].select = false
                }
                this@CommodityManager.page = 1
                arrayList_filter[position].select = true
                // Each choice sends an empty keyword whatever the search box holds. For example,
                // position 1 calls getListData("", true, false), so the body carries isMarketable
                // true, while position 0 omits isMarketable entirely.
                when(position){
                    0->{
                        this@CommodityManager.getListData("",true,true)//获取商品列表
                    }
                    1->{
                        this@CommodityManager.getListData("",true,false)//获取商品列表
                    }
                    2->{
                        this@CommodityManager.getListData("",false,false)//获取商品列表
                    }
                }
                popWindow.dismiss();
            }

        }

    }
    /**
     * allStates true leaves isMarketable out of the request so both listed and unlisted products
     * come back; when false, isMarketable is sent. The keyword and the current
     * storeProductCategoryId go into both request bodies, with 10 rows per page.
     */
    fun getListData(keyword:String, isMarketable:Boolean, allStates:Boolean){
        // Saved before the request is sent, so a later load-more repeats these arguments whether
        // or not this request succeeds.
        listQuery = Triple(keyword,isMarketable,allStates)
        lateinit var json:JsonObject
        if (allStates){
            json = jsonObject(
                "pageNum" to this.page,
                "pageSize" to 10,
                "keyWord" to keyword,
                "storeProductCategoryId" to storeProductCategoryId,
                "token" to FConfig.getUserToken(this@CommodityManager)
            )
        }else{
             json = jsonObject(
                "pageNum" to this.page,
                "pageSize" to 10,
                "keyWord" to keyword,
                "isMarketable" to isMarketable,
                "storeProductCategoryId" to storeProductCategoryId,
                "token" to FConfig.getUserToken(this@CommodityManager)
            )
        }

        Http.post {
            this.setUrl("https://shop-api.example/api/product/business/search")
            this.setRaw("$json")
            this.onSuccess {
                var result = String(it)
                var model: PublicModel = JsonUtils.myjson(result,this@CommodityManager)
                // Replies whose code is not 200 leave arrayList_store and its adapter untouched.
                if (model.code==200){
                    this@CommodityManager.productData = StringNullAdapter.gson.fromJson(result)
                    // Page 1 replaces the list. Any later page appends, so page 2 adds its rows
                    // after those already shown.
                    if (this@CommodityManager.page == 1)
                        arrayList_store.clear()
                    arrayList_store.addAll(this@CommodityManager.productData.payload.rows)
                    adapter_store.notifyDataSetChanged()
                    // An empty result shows the order_bg placeholder and hides the refresh layout.
                    // Any rows swap them back.
                    if (arrayList_store.isEmpty()){
                        findViewById<RelativeLayout>(R.id.order_bg).visibility = View.VISIBLE
                        findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.GONE
                    }else{
                        findViewById<RelativeLayout>(R.id.order_bg).visibility = View.GONE
                        findViewById<MySwipeRefreshLayout>(R.id.smart).visibility = View.VISIBLE
                    }
                }
            }
            // Runs after both success and failure to stop the load-more and refresh spinners. An
            // exception from setLoading is swallowed, so isRefreshing is still reset.
            this.onFinish {
               try {
                   findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
               }catch (e:Exception){
               }
                findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
            }
        }
    }
    fun initData(){//获取商品分类列表
        // Cleared before the request, so a repeated call does not keep entries from an earlier
        // reply.
        arrayList.clear()
        Http.get {
            this.setUrl("https://shop-api.example/api/StoreProductCategory/list?token="+FConfig.getUserToken(this@CommodityManager)+"&parentId="+parentId)
            this.onSuccess {
                var result = String(it)
                var model: PublicModel = JsonUtils.myjson(result,this@CommodityManager)
                if (model.code==200){
                    // parentId is emptied after a successful reply, so a later call builds its URL
                    // with an empty parentId.
                    parentId = ""
                    this@CommodityManager.listData = StringNullAdapter.gson.fromJson(result)
                    this@CommodityManager.arrayList.addAll(this@CommodityManager.listData.payload)
                    adapter_filter.notifyDataSetChanged()

                }
            }
        }
    }
    /**
     * Opens ReleaseStore with the tapped product's id as the string extra "id". The release button
     * opens the same screen without that extra.
     */
    override fun onItemListClick(position: Int) {
        val intent  =Intent(this,ReleaseStore::class.java)
        intent.putExtra("id",arrayList_store[position].id.toString())
        startActivity(intent)
    }

    override fun onItemShareClick(position: Int) {
    }

    override fun onItemPreviewClick(position: Int) {
    }
    fun initClass(){
        // Cleared both before the request and again when the reply arrives. That way the dialog
        // only holds the categories from the latest reply.
        arrayList_class.clear()
        Http.get {
            this.setUrl("https://shop-api.example/api/StoreProductCategory/list?token="+FConfig.getUserToken(this@CommodityManager)+"&parentId="+parentId)
            this.onSuccess {
                var result = String(it)
                var model: PublicModel = JsonUtils.myjson(result,this@CommodityManager)
                if (model.code==200){
                    parentId = ""
                    arrayList_class.clear()
                    var classData: SelectClassifyModel.data = StringNullAdapter.gson.fromJson(result)
                    this@CommodityManager.arrayList_class.addAll(classData.payload)
                }
            }
            this.onFail {
            }
        }
    }

}
