/*
 * Shows a fixed, locally built list of store categories and makes no network request. Tapping a
 * row flips that category's status flag, redraws the list and opens StoreMessage. No category data
 * is put into the Intent, so the opened screen gets nothing about the choice.
 */
package com.gartenia.playwellshop.activity.management

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.ListStoreClassAdapter
import com.gartenia.playwellshop.model.ListStoreClassModel

import crossoverone.statuslib.StatusUtil

class ListStoreClassify : AppCompatActivity() {
    lateinit var itemadapter: ListStoreClassAdapter
    /**
     * Filled once in initClick from the hard-coded names, and each entry starts with the default
     * status of ListStoreClassModel.data.
     */
    var arrayList_itemStore: ArrayList<ListStoreClassModel.data> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_store_classify)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        findViewById<TextView>(R.id.txt_head).text = "店铺分类"
        initClick()
    }

    fun initClick() {
        // Rows follow this order, and a repeated name becomes a separate row with its own status
        // flag.
        val data = listOf("超市", "便利店", "自动贩卖店", "百货", "食品生鲜", "数码电器", "家具建材/家具厨具", "服饰箱包", "便利店")
        for (i in data.indices) {
            val storeClass = ListStoreClassModel.data()
            storeClass.name = data[i]
            arrayList_itemStore.add(storeClass)
        }
        itemadapter = ListStoreClassAdapter(arrayList_itemStore, this)
        findViewById<ListView>(R.id.list_classify).adapter = itemadapter
        findViewById<ListView>(R.id.list_classify).setOnItemClickListener { parent, view, position, id ->
            arrayList_itemStore[position].status = !arrayList_itemStore[position].status
            itemadapter.notifyDataSetChanged()
            val intent = Intent(this@ListStoreClassify, StoreMessage::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            //返回
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
