/*
 * Renders the winner list as rows built from item_sharewinlist, inflating a new view on every
 * call. Position 0 is the header row: its four text views get fixed column titles and no click
 * handler, so the blank entry that ShareWinList places there is never read. Other rows show name,
 * mobile and amount. Tapping a row's look text opens ShareWinOrderList with that entry's
 * sharedMemberId and activityId.
 */
package com.gartenia.playwellshop.activity.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.gartenia.playwellshop.R

class ShareWinListAdapter(var context: Context, var arrayList: ArrayList<ShareWinListModel.payload>) : BaseAdapter() {
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        // Counts the header entry too, so ten winners on page 1 give eleven rows.
        return arrayList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sharewinlist, parent, false)
        if (position == 0) {
            view.findViewById<TextView>(R.id.look).text = "订单列表"
            view.findViewById<TextView>(R.id.price).text = "累计分享销售额"
            view.findViewById<TextView>(R.id.phone).text = "联系方式"
            view.findViewById<TextView>(R.id.name).text = "分享人"
        } else {
            view.findViewById<TextView>(R.id.name).text = arrayList[position].name
            view.findViewById<TextView>(R.id.phone).text = arrayList[position].mobile
            // amount is converted to a float and shown with two decimals, e.g. 12.5 becomes 12.50.
            view.findViewById<TextView>(R.id.price).text = String.format("%.2f", arrayList[position].amount.toFloat())
            view.findViewById<TextView>(R.id.look).setOnClickListener {
                val intent=Intent(context,ShareWinOrderList::class.java)
                intent.putExtra("sharedMemberId",arrayList[position].sharedMemberId)
                intent.putExtra("activityId",arrayList[position].activityId)
                context.startActivity(intent)
            }
        }
        return view
    }
}
