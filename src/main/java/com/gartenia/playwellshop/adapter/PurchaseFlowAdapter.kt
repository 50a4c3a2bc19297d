/*
 * Shows purchase options as rows, each with a price and a flow text. Every getView inflates a
 * fresh row and chooses between two looks, each with its own background and text colours. The data
 * items carry both the displayed strings and the select flag.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.model.PurchaseFlowModel

/**
 * A row's selected look comes only from its select flag, read on each getView. Changing the flag
 * shows only after rows are redrawn.
 */
class PurchaseFlowAdapter(var arrayList:ArrayList<PurchaseFlowModel.data>,
                         var mcontext: Context
) : BaseAdapter(){

	override fun getCount(): Int {
		return arrayList.size
	}
	/**
	 * Returns the position, not the data item, so a click handler has to index arrayList with it.
	 */
	override fun getItem(position: Int): Any {
		return position
	}
	override fun getItemId(position: Int): Long {
		return position.toLong()
	}
	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		val viewItem = LayoutInflater.from(mcontext).inflate(
			R.layout.item_pay_flow,
			parent,
			false
		)
		// price and flow are assigned straight to the TextViews.
		viewItem.findViewById<TextView>(R.id.one_price).text = arrayList.get(position).price
		viewItem.findViewById<TextView>(R.id.one_flow).text = arrayList.get(position).flow


		// Both branches set the background and both text colours. Selected rows use flow2 and one
		// brown for both texts. Other rows use flow1, with the price (#333333) darker than the
		// flow text (#666666).
		if (arrayList.get(position).select) {
			viewItem.findViewById<LinearLayout>(R.id.one).setBackgroundResource(R.drawable.flow2)
			viewItem.findViewById<TextView>(R.id.one_price).setTextColor(Color.parseColor("#955800"))
			viewItem.findViewById<TextView>(R.id.one_flow).setTextColor(Color.parseColor("#955800"))
		} else {
			viewItem.findViewById<LinearLayout>(R.id.one).setBackgroundResource(R.drawable.flow1)
			viewItem.findViewById<TextView>(R.id.one_price).setTextColor(Color.parseColor("#333333"))
			viewItem.findViewById<TextView>(R.id.one_flow).setTextColor(Color.parseColor("#666666"))
		}
		return viewItem
	}


}
