/*
 * Binds each coupon activity to a freshly inflated item_couponlist row, reading straight from the
 * list the activity passes in. getCount follows that list's size, so rows added or cleared by the
 * activity appear after notifyDataSetChanged. Row fields choose what is displayed: validityType
 * picks a day count or a date range, ticketType picks a discount or a price, and activityState
 * decides whether xiajia is shown.
 */
package com.gartenia.playwellshop.activity.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.TimeTool

class CouponListAdapter(var context: Context, var arrayList: ArrayList<ActivitysListModel.list>): BaseAdapter() {
    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // convertView is ignored, so every call inflates a new row and no view state carries over
        // from another position.
        val inflate = LayoutInflater.from(context)
        val view = inflate.inflate(R.layout.item_couponlist, parent,false)
        val ticketName: TextView = view.findViewById(R.id.ticketname)
        val mankeyong: TextView = view.findViewById(R.id.mankeyong)
        val count: TextView = view.findViewById(R.id.count)
        val maidan: TextView = view.findViewById(R.id.maidan)
        val xiajia: TextView = view.findViewById(R.id.xiajia)
        val remain: TextView = view.findViewById(R.id.remain)
        val youxiaoqi: TextView = view.findViewById(R.id.youxiaoqi)
        ticketName.text = arrayList[position].activityName
        mankeyong.text = "满${arrayList[position].thresholdPrice}可用"
        count.text ="${arrayList[position].count}张"
        remain.text = "剩余${ arrayList[position].remain}张"
        // A validityType of "1" shows a number of days. Any other value shows startTime to
        // endTime, formatted by TimeTool.getStrDate.
        if (arrayList[position].validityType == "1"){
            youxiaoqi.text = "有效期：${arrayList[position].day}天"

        }else{
            youxiaoqi.text = "有效期：${TimeTool.getStrDate(arrayList[position].startTime)}-${TimeTool.getStrDate(arrayList[position].endTime)}"
        }
        if(arrayList[position].ticketType == "1"){
            val price: TextView = view.findViewById(R.id.price)
            // discount is divided by ten before formatting. For example, 85 becomes 8.5, is passed
            // to FPublic.format1, and then gets 折 appended.
            price.text = FPublic.format1((arrayList[position].discount.toFloat()/10).toString())+"折"
            val quantype: TextView = view.findViewById(R.id.quantype)
            quantype.text = "折扣券"
        }else{
            val price: TextView = view.findViewById(R.id.price)
            price.text = "${arrayList[position].price}"
            val quantype: TextView = view.findViewById(R.id.quantype)
            quantype.text = "优惠券"
        }
        // maidan is hidden here and nothing later in getView shows it again, so its sendType text
        // is set but not displayed.
        maidan.visibility = View.GONE
        if (arrayList[position].sendType == "0"){
            maidan.text = "买单后送券"
        }else{
            maidan.text = "新客专享"
        }
        // This is the only place xiajia's visibility is set. Otherwise it keeps the layout's own
        // value, which holds because each row is freshly inflated.
        if (arrayList[position].activityState == "1"){
            xiajia.visibility = View.VISIBLE
        }
        return view
    }

    /**
     * Returns the position rather than the row object, so getItem yields an Int.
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
