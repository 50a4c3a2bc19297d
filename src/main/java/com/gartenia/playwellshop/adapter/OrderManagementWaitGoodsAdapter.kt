/*
 * Supplies a list widget with rows for orders waiting for goods, inflating item_order_management1
 * for each row. Each row shows the first item's name and image, price, amount, creation time and
 * sn. The host provides the list, context and listener, and the adapter reads arrayList directly,
 * so the widget must be refreshed after the list changes. Unlike the other order rows, each row
 * has two tap targets: the order area goes to onWaitGoodsClick and the send view goes to
 * onSendClick, and both receive only the position.
 */
package com.gartenia.playwellshop.adapter

import android.annotation.SuppressLint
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

@SuppressLint("SetTextI18n")
class OrderManagementWaitGoodsAdapter(
    var arrayList: ArrayList<OrderManagementModel.payload>,
    var mcontext: Context,
    orderClick: onItemOrderClickListener
) : BaseAdapter() {
    private var monItemOrderClickListener: onItemOrderClickListener =orderClick

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getItem(position: Int): Any {
        // Returns the position, not the payload, so the order comes from arrayList.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a new row, and convertView is never reused.
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_order_management1, parent, false)
        // Both the order's item list and the product's image list must be non-empty, or indexing
        // at 0 throws.
        val image = arrayList[position].orderItems[0].sku.product.productImages[0].source
        // Only the first comma-separated URL is loaded: "m.jpg,n.jpg" shows m.jpg.
        val image_url = image.split(",")
        Glide.with(mcontext).load(image_url[0]).into(view.findViewById<ImageView>(R.id.image))
        view.findViewById<TextView>(R.id.name).text=arrayList[position].orderItems[0].name
        view.findViewById<TextView>(R.id.price).text="￥${arrayList[position].price}"
        view.findViewById<TextView>(R.id.time).text="订单时间:${TimeTool.getStrTime(arrayList[position].createdDate.toString())}"
        view.findViewById<TextView>(R.id.ordernum).text="订单编号:${arrayList[position].sn}"
        view.findViewById<TextView>(R.id.consumption_price).text="消费金额:${arrayList[position].price}"
        view.findViewById<TextView>(R.id.actual_price).text="实付:${arrayList[position].amount}"
        view.findViewById<LinearLayout>(R.id.order).setOnClickListener {
            monItemOrderClickListener.onWaitGoodsClick(position)
        }
        // The send view has its own handler, apart from the order area, so the listener can tell a
        // send action from opening the order by which method is called.
        view.findViewById<TextView>(R.id.send).setOnClickListener {
            monItemOrderClickListener.onSendClick(position)
        }
        return view
    }

}
