/*
 * Renders a list of plain strings, one item_broascasthome row per entry, with each string placed
 * in the row's msg TextView. The count follows arrayList, and getItem returns only the index.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gartenia.playwellshop.R

import java.util.ArrayList

class BroasCastHomeAdapter: BaseAdapter{

    var context: Context
    var arrayList: ArrayList<String>

    constructor(context: Context, arrayList: ArrayList<String>) : super() {
        this.context = context
        this.arrayList = arrayList
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Rows are inflated anew on each call, with no convertView recycling involved.
        var view = LayoutInflater.from(context).inflate(R.layout.item_broascasthome,parent,false)

        view.findViewById<TextView>(R.id.msg).text = arrayList.get(position)
        return view
    }
}
