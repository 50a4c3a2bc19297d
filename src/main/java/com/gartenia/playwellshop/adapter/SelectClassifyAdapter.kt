/*
 * Lists category entries as rows, each a freshly inflated item_select_classify view with only the
 * entry's name filled in.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.model.SelectClassifyModel

class SelectClassifyAdapter(var arrayList:ArrayList<SelectClassifyModel.payload>,
                            var mcontext: Context
) : BaseAdapter(){

	override fun getCount(): Int {
		return arrayList.size
	}
	/**
	 * Returns the position, not the payload, so callers read arrayList at that index to get the
	 * chosen category.
	 */
	override fun getItem(position: Int): Any {
		return position
	}
	override fun getItemId(position: Int): Long {
		return position.toLong()
	}
	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		val view = LayoutInflater.from(mcontext).inflate(
			R.layout.item_select_classify,
			parent,
			false
		)
		// Only name is shown, and the rest of the payload is not used here.
		view.findViewById<TextView>(R.id.name).text = arrayList.get(position).name
		return view
	}

}
