/*
 * Builds capital management rows from CapitalManagementModel.data entries. Each row shows the
 * entry's name, a plus-prefixed price and its time in item_captial_management.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.model.CapitalManagementModel

import java.util.ArrayList

class CapitalManagementAdapter : BaseAdapter{

    var mcontext: Context
    var arrayList: ArrayList<CapitalManagementModel.data>

    constructor(arrayList: ArrayList<CapitalManagementModel.data>, mcontext: Context) : super() {
        this.mcontext = mcontext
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
        var view = LayoutInflater.from(mcontext).inflate(R.layout.item_captial_management,parent,false)
        // Every row loads the same order_management mipmap through Glide, whatever the entry
        // holds.
        Glide.with(mcontext).load(R.mipmap.order_management).into(view.findViewById<ImageView>(R.id.image))
        view.findViewById<TextView>(R.id.name).text = arrayList.get(position).name
        // The price is concatenated after a literal "+", so a value of 12.5 shows as +12.5. The
        // sign is added regardless of the value.
        view.findViewById<TextView>(R.id.price).text = "+"+arrayList.get(position).price
        // time is shown exactly as stored, with no TimeTool conversion like the one applied to
        // broadcast rows.
        view.findViewById<TextView>(R.id.time).text = arrayList.get(position).time
        return view
    }

}
