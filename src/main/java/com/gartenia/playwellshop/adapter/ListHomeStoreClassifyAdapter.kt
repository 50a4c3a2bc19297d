/*
 * Inflates a new row on every call and shows only the category's name; nothing here reacts to taps
 * or selection.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.model.StoreClassifyModel

/**
 * Store categories from the server, shown by name in list order.
 */
class ListHomeStoreClassifyAdapter(
    var arrayList: ArrayList<StoreClassifyModel.content>,
    var mcontext: Context
) : BaseAdapter() {

    /**
     * Returns the position, not the category.
     */
    override fun getItem(i: Int): Any {
        return i
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    /**
     * convertView is ignored, so each call inflates afresh.
     */
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        var v = LayoutInflater.from(mcontext).inflate(R.layout.item_select_classify, viewGroup, false)
        v.findViewById<TextView>(R.id.name).text = arrayList[i].name
        return v
    }
}
