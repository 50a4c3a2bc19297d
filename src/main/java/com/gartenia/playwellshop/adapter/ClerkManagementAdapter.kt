/*
 * Feeds a list widget one row per entry of arrayList, showing its name, its mobile and an on or
 * off image chosen from isEnabled. Taps on that image and on the modify area go to the listener by
 * row position. The listener must be set through setonItemClerkClickListener before any row is
 * tapped, since both click handlers dereference it with !!.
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
import com.gartenia.playwellshop.model.HttpModel

class ClerkManagementAdapter(
    var arrayList: ArrayList<HttpModel.listmessage>,
    var mcontext: Context
) : BaseAdapter() {

    /**
     * Returns the position itself rather than the entry, so callers must index arrayList with it.
     */
    override fun getItem(i: Int): Any {
        return i
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        // A fresh row is inflated on every call and the recycled view is ignored.
        var v = LayoutInflater.from(mcontext).inflate(R.layout.item_clerk_management, viewGroup, false)
        v.findViewById<TextView>(R.id.name).text = arrayList[i].name
        v.findViewById<TextView>(R.id.phone).text = arrayList[i].mobile
        // Only the value 1 shows the on image, and any other value, such as 0 or 2, shows off.
        if(arrayList[i].isEnabled == 1)
            Glide.with(mcontext).load(R.mipmap.on).into(v.findViewById<ImageView>(R.id.status))
        else
            Glide.with(mcontext).load(R.mipmap.off).into(v.findViewById<ImageView>(R.id.status))
        v.findViewById<ImageView>(R.id.status).setOnClickListener {
            // The position i is captured when the row is built, so it only matches the right entry
            // while the rows reflect the current arrayList.
            monItemClerkClickListener!!.onStatusClick(i)
        }
        v.findViewById<LinearLayout>(R.id.modify).setOnClickListener {
            monItemClerkClickListener!!.onModifyClick(i)
        }
        return v
    }

    private var monItemClerkClickListener: onItemClerkClickListener? = null
    interface onItemClerkClickListener {
        fun onStatusClick(i: Int)
        fun onModifyClick(i: Int)
    }
    fun setonItemClerkClickListener(mOnItemClerkClickListener: onItemClerkClickListener?){
        this.monItemClerkClickListener = mOnItemClerkClickListener
    }
}
