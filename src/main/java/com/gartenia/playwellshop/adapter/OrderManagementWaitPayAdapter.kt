/*
 * Shows orders awaiting payment as list rows. Each getView inflates a new row and fills it from
 * the payload at that position: the first order item's first product image, its name, price,
 * creation time and paid amount. Taps on the row's order area go to the listener as
 * onWaitPayClick(position).
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.model.OrderManagementModel
import com.gartenia.playwellshop.onItemOrderClickListener
import com.gartenia.playwellshop.utils.TimeTool

class OrderManagementWaitPayAdapter(var arrayList:ArrayList<OrderManagementModel.payload>,
                                    var mcontext: Context,
                                    orderClick:onItemOrderClickListener
) : BaseAdapter(){

	/**
	 * Set once from the constructor and shared by every row.
	 */
	private var monItemOrderClickListener: onItemOrderClickListener = orderClick

	override fun getCount(): Int {
		return arrayList.size
	}
	/**
	 * Returns the position itself, not the payload, so callers must index arrayList with the
	 * value.
	 */
	override fun getItem(position: Int): Any {
		return position
	}
	override fun getItemId(position: Int): Long {
		return position.toLong()
	}
	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		// Passing parent with attachToRoot false sizes the row against the list but leaves adding
		// it to the list.
		val viewItem = LayoutInflater.from(mcontext).inflate(
			R.layout.item_order_management2,
			parent,
			false
		)
		// the source field may hold several comma-separated image URLs; show the first
		val image = arrayList.get(position).orderItems.get(0).sku.product.productImages.get(0).source.split(',')[0]
		// Glide loads the image in the background and sets it into the row's ImageView when it
		// arrives.
		Glide.with(mcontext).load(image).into(viewItem.findViewById<ImageView>(R.id.image))
		viewItem.findViewById<TextView>(R.id.name).text = arrayList.get(position).orderItems.get(0).name
		viewItem.findViewById<TextView>(R.id.price).text = "￥"+arrayList.get(position).price
		// createdDate is turned into a string first, so TimeTool.getStrTime receives text.
		viewItem.findViewById<TextView>(R.id.time).text = "订单时间："+ TimeTool.getStrTime(arrayList.get(position).createdDate.toString())
		// This repeats price under a second label, while the next line shows amount as the sum
		// actually paid.
		viewItem.findViewById<TextView>(R.id.all_price).text = "消费金额:" +arrayList.get(position).price
		viewItem.findViewById<TextView>(R.id.actual_price).text ="实付:"+arrayList.get(position).amount

		// The lambda keeps this row's position, so the listener gets the index of the tapped row.
		viewItem.findViewById<LinearLayout>(R.id.order).setOnClickListener {
			monItemOrderClickListener.onWaitPayClick(position)
		}

		return viewItem
	}


}
