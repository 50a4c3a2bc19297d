/*
 * Builds one ListView row per activity entry. Each row loads the entry's image through Glide, with
 * a placeholder shown until it arrives. It shows the name, a start-to-end date range and the
 * winner count, plus the prize ticket name. The xiajia view is revealed only for entries whose
 * activityState is the string "1".
 */
package com.gartenia.playwellshop.activity.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.utils.TimeTool

import java.util.ArrayList

class SmashEggAdapter(
    var context: Context,
    var arrayList: ArrayList<SmashEggListModel.list>
) :BaseAdapter(){
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = LayoutInflater.from(context).inflate(R.layout.item_smashegg, parent, false)

        // The placeholder stays in the ImageView until Glide finishes loading the image, and it
        // remains there if the load fails.
        Glide.with(context)
            .load(arrayList.get(position).img)
            .placeholder(R.mipmap.commend_list)
            .into(convertView.findViewById<ImageView>(R.id.img))

        var name = convertView.findViewById<TextView>(R.id.name)
        name.text = arrayList.get(position).activityName

        var date = convertView.findViewById<TextView>(R.id.date)
        // Both ends of the range use TimeTool.getStrDate and are joined by a separator character,
        // so they share one date format.
        date.text = "活动期限："+TimeTool.getStrDate(arrayList.get(position).startTime)+"至"+TimeTool.getStrDate(arrayList.get(position).endTime)

        var win = convertView.findViewById<TextView>(R.id.win)
        win.text = "已中奖："+arrayList.get(position).winningNumber

        var jiangpin = convertView.findViewById<TextView>(R.id.jiangpin)
        jiangpin.text = "奖品："+arrayList.get(position).ticketName

        // A fresh layout is inflated on every call, so entries in any other state keep the
        // layout's default visibility for this view.
        if(arrayList.get(position).activityState == "1"){
            var xiajia = convertView.findViewById<TextView>(R.id.xiajia)
            xiajia.visibility = View.VISIBLE
        }


        return  convertView
    }
    /**
     * Returns the position, not the list entry.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The row count tracks the size of the shared list at the moment ListView asks for it.
     */
    override fun getCount(): Int {
        return arrayList.size
    }
}
