/*
 * Lists commodity rows, inflating item_all_commodity for each position and filling it from the
 * matching CommodityManagerModel.rows entry. The row's status flag picks one of two looks. The
 * product images arrive as a JSON string that is parsed for each row, and Glide loads the first
 * one. Count and ids follow arrayList, so edits to that list show only once the owner refreshes
 * the adapter.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.CommodityManagerModel

import java.util.ArrayList

class AllCommodityAdapter : BaseAdapter {

    var mcontext: Context
    var arrayList: ArrayList<CommodityManagerModel.rows>

    constructor(arrayList: ArrayList<CommodityManagerModel.rows>,mcontext: Context) : super() {
        this.mcontext = mcontext
        this.arrayList = arrayList
    }

    interface onItemStoreClickListener {
        fun onClickAdd(position: Int)
    }

    /**
     * Returns the position itself rather than the row, so callers that want the data must index
     * arrayList with it.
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
        // convertView is ignored, so every call inflates a fresh row view.
        var view = LayoutInflater.from(mcontext).inflate(R.layout.item_all_commodity, parent, false)
        // When status is true the add button is hidden, the type and type1 views appear and name
        // and price get the first colour. When it is false, all five of those settings are
        // reversed.
        if (arrayList.get(position).status){
            view.findViewById<ImageView>(R.id.add).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.type).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.type1).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.name).setTextColor(Color.parseColor("#979797"))
            view.findViewById<TextView>(R.id.price).setTextColor(Color.parseColor("#979797"))

        }else{
            view.findViewById<ImageView>(R.id.add).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.type).visibility = View.GONE
            view.findViewById<TextView>(R.id.type1).visibility = View.GONE
            view.findViewById<TextView>(R.id.name).setTextColor(Color.parseColor("#333333"))
            view.findViewById<TextView>(R.id.price).setTextColor(Color.parseColor("#333333"))
        }
        // productImages holds a JSON array as text, and kotson's reified fromJson turns it into a
        // list of image entries on every getView call.
        val image = StringNullAdapter.gson.fromJson<ArrayList<CommodityManagerModel.image>>(arrayList.get(position).productImages)
        // With an empty array no load starts and img keeps whatever its layout sets.
        if (image.size>0){
            Glide.with(mcontext).load(image.get(0).source).into(view.findViewById<ImageView>(R.id.img))
        }

        view.findViewById<TextView>(R.id.name).text = arrayList.get(position).name
        view.findViewById<TextView>(R.id.price).text = "${arrayList.get(position).price}"
        return view
    }
}
