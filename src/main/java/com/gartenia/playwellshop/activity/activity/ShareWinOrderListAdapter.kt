/*
 * Turns a list of order payloads into ListView rows, one per order. Each row shows the order
 * number, the consignee and phone, and the creation time formatted by TimeTool. Each row also
 * holds a nested ListView. That nested list is driven by ShareWinOrderListListAdapter with the
 * order's items, its formatted creation time and its amount.
 */
package com.gartenia.playwellshop.activity.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.utils.TimeTool
import com.gartenia.playwellshop.utils.Utils_Java

import java.util.ArrayList

/**
 * The adapter keeps the caller's list by reference, and every position handed to getView indexes
 * it directly.
 */
class ShareWinOrderListAdapter(
    var context: Context,
    var arrayList: ArrayList<ShareWinOrderListModel.payload>
) :BaseAdapter(){
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = LayoutInflater.from(context).inflate(R.layout.item_sharewinorderlist, parent, false)

        var orderid = convertView.findViewById<TextView>(R.id.orderid)
        orderid.text = "订单号："+arrayList.get(position).sn

        var name = convertView.findViewById<TextView>(R.id.name)
        // Consignee and phone are joined by a fixed run of spaces into a single text view.
        name.text = arrayList.get(position).consignee+"        "+arrayList.get(position).phone

        var time = convertView.findViewById<TextView>(R.id.time)
        time.text = TimeTool.getStrTime(arrayList.get(position).createdDate)

        var listview = convertView.findViewById<ListView>(R.id.listview)
        // The child adapter gets the order-level time and amount, so every item row of one order
        // repeats those same two values.
        listview.adapter = ShareWinOrderListListAdapter(context,arrayList.get(position).orderItems,
            TimeTool.getStrTime(arrayList.get(position).createdDate),arrayList.get(position).amount)
        // The nested list sits inside another list, so its height is sized to show every item
        Utils_Java.setListViewHeight(convertView.findViewById(R.id.listview),context)

        return  convertView
    }
    /**
     * Returns the position itself, not the payload, so code needing the order must read arrayList.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return arrayList.size
    }
}
