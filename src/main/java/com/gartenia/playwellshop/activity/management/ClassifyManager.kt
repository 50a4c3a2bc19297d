/*
 * Shows a store's product categories as a two-level list, where tapping a top-level category shows
 * its children, and lets the user add and delete categories. The full tree from the server is kept
 * in listData, and arrayList holds the rows currently shown. parentId records which level is open.
 * Every change rewrites arrayList in place and then calls notifyDataSetChanged. initView must run
 * before onResume calls initData, because initData uses the lateinit adapter at once.
 */
package com.gartenia.playwellshop.activity.management

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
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

class ClassifyManager : AppCompatActivity() {
    /**
     * Set in initView and shared by every handler that changes the list.
     */
    lateinit var adapter: SelectClassifyAdapter
    /**
     * Assigned only after a successful load. It is read when going back, so going back from a
     * child level relies on an earlier load.
     */
    lateinit var listData: SelectClassifyModel.data
    /**
     * The same instance is handed to the adapter, so it must be mutated rather than reassigned, or
     * the list would stop updating.
     */
    var arrayList = ArrayList<SelectClassifyModel.payload>()
    /**
     * An empty string means the top level. Otherwise it holds the open category's id as text,
     * which is also passed to AddClassify as its parent.
     */
    var parentId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classify_manager)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE);
        StatusUtil.setSystemStatus(this, false, true);
        findViewById<TextView>(R.id.txt_head).text = "商品分类管理"

        findViewById<TextView>(R.id.backselect).visibility=View.VISIBLE
        initClick()
        initView()
    }
    /**
     * Both back controls share the same logic: leave the child level if one is open, otherwise
     * close the screen.
     */
    fun initClick(){
        findViewById<TextView>(R.id.backselect).setOnClickListener {
            if (parentId.isNotEmpty()){
                parentId=""
                findViewById<TextView>(R.id.txt_head).text = "商品分类管理"
                arrayList.clear()
                // Restores the top-level rows from the cached tree without another request.
                arrayList.addAll(listData.payload)
                adapter.notifyDataSetChanged()
            }else{
                finish()
            }

        }
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            if (parentId.isNotEmpty()){
                parentId=""
                findViewById<TextView>(R.id.txt_head).text = "商品分类管理"
                arrayList.clear()
                arrayList.addAll(listData.payload)
                adapter.notifyDataSetChanged()
            }else{
                finish()
            }
        }

        // Passes the current parentId, so at the top level an empty parent is sent.
        findViewById<LinearLayout>(R.id.add_classify).setOnClickListener {
            val intent= Intent(this, AddClassify::class.java)
            intent.putExtra("parentId",parentId)
            startActivity(intent)
        }

        // At the top level, tapping a category shows its children in the same list
        findViewById<ListView>(R.id.list_classify).setOnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->
            if (parentId.isEmpty()){
                // Tapping a row with id 5 sets parentId to "5". Later taps at the child level do
                // nothing, because parentId is then non-empty.
                parentId=arrayList[i].id.toString()
                findViewById<TextView>(R.id.txt_head).text = arrayList[i].name
                // Each child is wrapped in a new payload built from its id and name, so it can be
                // shown with the same adapter.
                val tempArrayList=ArrayList<SelectClassifyModel.payload>()
                arrayList[i].children.forEach {
                  val md=SelectClassifyModel.payload(
                    it.id, it.name
                  )
                    tempArrayList.add(md)
                }
                arrayList.clear()
                arrayList.addAll(tempArrayList)
                adapter.notifyDataSetChanged()
            }
        }

        // Lets a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(findViewById<ListView>(R.id.list_classify))
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Item ids 1 and 2 are matched in onContextItemSelected. Id 2 just closes the menu.
        menu.add(0, 1, 0, "删除分类")
        menu.add(0, 2, 0, "取消删除")
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // The cast holds because only the ListView is registered for this menu.
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        val position = info.position
        when (item.itemId) {
            1 -> {
                // position indexes the rows currently shown, so at a child level it deletes a
                // child.
                deleteClassify(arrayList[position].id,position)
            }
            2 -> {}
            else -> {}
        }
        return super.onContextItemSelected(item)
    }

    fun initView() {
        adapter= SelectClassifyAdapter(arrayList,this)
        val view=findViewById<ListView>(R.id.list_classify)
        view.adapter=adapter
    }
    fun initData() {
        arrayList.clear()
        // The list is told at once, so it never lays out rows that are no longer there.
        adapter.notifyDataSetChanged()
        Http.get {
            // A reload always asks for and returns to the top level, even if a category was open.
            url = "https://shop-api.example/api/StoreProductCategory/list?token=${FConfig.getUserToken(this@ClassifyManager)}&parentId="
            onSuccess {
                String(it).run {
                   // A response whose code is not 200 leaves the list empty after the clear above.
                   val model=JsonUtils.myjson(this,this@ClassifyManager)
                    if (model.code==200){
                        parentId=""
                        findViewById<TextView>(R.id.txt_head).text = "商品分类管理"
                        arrayList.clear()
                        // The same body is parsed a second time into the typed model, whose
                        // payload holds the top-level categories with their children.
                        listData=StringNullAdapter.gson.fromJson(this)
                        arrayList.addAll(listData.payload)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            onFail {

            }
        }
    }

    fun deleteClassify(id:Int, i: Int) {
        Http.delete {
            url = "https://shop-api.example/api/StoreProductCategory?id=${id}"
            Log.e("url:", url)
            onSuccess {
                String(it).run {
                    val model=JsonUtils.myjson(this,this@ClassifyManager)
                    if (model.code==200){
                        // Removes the row locally instead of reloading the list, and from the
                        // loaded tree that back and a tap show again. The row is found by id, as the
                        // list may have changed since the menu was opened.
                        arrayList.removeAll { it.id == id }
                        listData.payload.removeAll { it.id == id }
                        // Also removes the id from every top-level category's children, which
                        // covers a delete made at a child level.
                        listData.payload.forEach { p -> p.children.removeAll { it.id == id } }
                        adapter.notifyDataSetChanged()
                        // Shows the server's message only after a successful delete.
                        val toast = Toast.makeText(this@ClassifyManager, model.message, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
            onFail {

            }
        }
    }

    /**
     * Runs each time the screen becomes visible, including on return from AddClassify, so a newly
     * added category is fetched.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
}
