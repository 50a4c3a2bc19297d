/*
 * Shows activities in a list, one row per entry of arrayList: image, name, date range and prize,
 * plus the xiajia marker when activityState is "1". getCount and getView both read straight from
 * arrayList, so changes to it show only after the owner asks the list to redraw.
 */
package com.gartenia.playwellshop.activity.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.utils.TimeTool

import kotlinx.android.synthetic.main.item_smashegg.view.*

class RecommendAdapter(
    var context: Context,
    var arrayList: ArrayList<SmashEggListModel.list>
) : BaseAdapter() {

    override fun getCount(): Int {
        return arrayList.size
    }

    // Returns the position itself rather than the entry, so a caller that needs the model must
    // index arrayList.
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is ignored, so each call inflates a new row that starts from the layout's
        // defaults.
        val view = LayoutInflater.from(context).inflate(R.layout.item_smashegg, parent, false)
        view.findViewById<ImageView>(R.id.img).apply {
            Glide.with(context).load(arrayList[position].img)
                .placeholder(R.mipmap.commend_list).into(this)
        }
        view.name.text = arrayList[position].activityName
        // Both ends of the range go through TimeTool.getStrDate and are joined into one label.
        view.date.text = "活动期限：${TimeTool.getStrDate(arrayList[position].startTime)}至${TimeTool.getStrDate(arrayList[position].endTime)}"
        view.win.visibility = View.GONE
        view.jiangpin.text = "奖品：${arrayList[position].ticketName}"
        // Any state other than "1" leaves xiajia as it was inflated.
        if (arrayList[position].activityState == "1") {
            view.xiajia.visibility = View.VISIBLE
        }
        return view
    }
}
