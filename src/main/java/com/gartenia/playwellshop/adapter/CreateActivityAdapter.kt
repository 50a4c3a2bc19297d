/*
 * Shows one row per activity with its name, content and usernum text, plus an image loaded by
 * Glide. The isonline flag picks the wording and background of the action badge. No click
 * listeners are attached here, so the rows carry no behaviour of their own.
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
import com.gartenia.playwellshop.model.CreateActivityModel

class CreateActivityAdapter(
    var arrayList: ArrayList<CreateActivityModel.data>,
    var mcontext: Context
) : BaseAdapter() {

    override fun getItem(i: Int): Any {
        return i
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    /**
     * Every call inflates a new row instead of reusing the view passed in.
     */
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        var v = LayoutInflater.from(mcontext).inflate(R.layout.item_create_activity, viewGroup, false)
        v.findViewById<TextView>(R.id.name).text = arrayList[i].name
        v.findViewById<TextView>(R.id.content).text = arrayList[i].content
        v.findViewById<TextView>(R.id.usernum).text = arrayList[i].usernum
        // Online rows show "立即设置" on homepage_font4, and all others show "即将上线" on homepage_font5.
        if(arrayList[i].isonline){
            v.findViewById<TextView>(R.id.type).text = "立即设置"
            v.findViewById<TextView>(R.id.type).setBackgroundResource(R.drawable.homepage_font4)
        }else{
            v.findViewById<TextView>(R.id.type).text = "即将上线"
            v.findViewById<TextView>(R.id.type).setBackgroundResource(R.drawable.homepage_font5)
        }
        // The image is loaded whether or not the activity is online.
        Glide.with(mcontext).load(arrayList[i].image).into(v.findViewById<ImageView>(R.id.image))
        return v
    }
}
