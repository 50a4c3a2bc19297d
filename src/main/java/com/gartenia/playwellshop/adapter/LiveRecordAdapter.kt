/*
 * Fills a freshly inflated grid cell per record: the title as is, createTime formatted by
 * TimeTool.getStrTime, and roomImage loaded into the cover with Glide.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.model.LiveRecordMpdel
import com.gartenia.playwellshop.utils.TimeTool

/**
 * Recorded lives in BroadCastSystem's grid: cover, title and the time the live was recorded.
 */
class LiveRecordAdapter(
    var mcontext: Context,
    var arrayList: ArrayList<LiveRecordMpdel.payload>
) : BaseAdapter() {

    /**
     * Returns the position, not the record.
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

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is not reused, so each redraw inflates a new cell and starts a new Glide
        // load.
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_live_record, parent, false)
        view.findViewById<TextView>(R.id.title).text = arrayList[position].title
        view.findViewById<TextView>(R.id.time).text = TimeTool.getStrTime(arrayList[position].createTime)
        // Glide.with ties the load to the adapter's context and fills the image when the load
        // completes.
        Glide.with(mcontext).load(arrayList[position].roomImage).into(view.findViewById<ImageView>(R.id.image))
        return view
    }
}
