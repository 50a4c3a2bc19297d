/*
 * Shows each option's name as a single text row and attaches no click handling.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.model.CommodityPopwindowModel

/**
 * Options for a popup list. The row's select flag alone decides its text colour.
 */
class CommodityPopwindowAdapter(
    var arrayList: ArrayList<CommodityPopwindowModel.data>,
    var mcontext: Context
) : BaseAdapter() {

    /**
     * Returns the position, not the data entry.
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

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        var v = LayoutInflater.from(mcontext).inflate(R.layout.item_commodity_popwindow, viewGroup, false)
        v.findViewById<TextView>(R.id.name).text = arrayList[i].name

        // The colour is applied only inside getView, so a change to select shows up only after the
        // list redraws its rows, for example after notifyDataSetChanged.
        if(arrayList[i].select)
            v.findViewById<TextView>(R.id.name).setTextColor(Color.parseColor("#F2AB3F"))
        else
            v.findViewById<TextView>(R.id.name).setTextColor(Color.parseColor("#4D4D4D"))
        return v
    }
}
