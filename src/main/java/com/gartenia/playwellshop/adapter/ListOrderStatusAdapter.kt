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
 * The in-progress statuses with their counts (待发货N, 待付款N, 已发货N) in a GridView. A selected
 * status is a filled gold chip with white text; the others are grey chips.
 */
class ListOrderStatusAdapter(var arrayList: ArrayList<OrderTypeModel.data>,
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
		val view = LayoutInflater.from(mcontext).inflate(R.layout.item_list_order_status, parent, false)
		val name = view.findViewById<TextView>(R.id.name)
		name.text = arrayList[position].name
		if (arrayList[position].select) {
			name.setBackgroundColor(Color.parseColor("#D4AA70"))
			name.setTextColor(Color.WHITE)
		} else {
			name.setBackgroundColor(Color.parseColor("#EEEEEE"))
			name.setTextColor(Color.parseColor("#666666"))
		}
		return view
	}
}
