package com.gartenia.playwellshop.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.model.OrderTypeModel

/**
 * The order tabs (进行中, 已完成, 已关闭) in a GridView. A selected tab shows gold text and a gold
 * bar under it; the caller sets the select flags and calls notifyDataSetChanged.
 */
class ListOrderAdapter(var arrayList: ArrayList<OrderTypeModel.data>,
                       var mcontext: Context
) : BaseAdapter() {

	override fun getCount(): Int {
		return arrayList.size
	}
	override fun getItem(position: Int): Any {
		return position
	}
	override fun getItemId(position: Int): Long {
		return position.toLong()
	}
	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		val view = LayoutInflater.from(mcontext).inflate(R.layout.item_list_order, parent, false)
		view.findViewById<TextView>(R.id.name).text = arrayList[position].name
		if (arrayList[position].select) {
			view.findViewById<TextView>(R.id.name).setTextColor(Color.parseColor("#8C5A14"))
			view.findViewById<View>(R.id.line).visibility = View.VISIBLE
		} else {
			view.findViewById<TextView>(R.id.name).setTextColor(Color.parseColor("#666666"))
			view.findViewById<View>(R.id.line).visibility = View.INVISIBLE
		}
		return view
	}
}
