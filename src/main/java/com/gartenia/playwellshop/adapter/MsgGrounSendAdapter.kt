/*
 * Reads its rows straight from the shared MsgGrounSend.arrayList rather than a list of its own, so
 * the adapter and that screen see the same select flags.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.activity.MsgGrounSend

/**
 * Members of MsgGrounSend.arrayList. Tapping a row toggles its select flag, which decides whether
 * the member's mobile is sent.
 */
class MsgGrounSendAdapter(var mcontext: Context) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Counts the shared list, so any change to it needs a refresh here.
     */
    override fun getCount(): Int {
        return MsgGrounSend.arrayList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_msggrounsend, parent, false)
        val item = MsgGrounSend.arrayList[position]
        view.findViewById<TextView>(R.id.name).text = item.name
        view.findViewById<TextView>(R.id.mobile).text = item.mobile
        // The tick image follows select each time the row is drawn.
        view.findViewById<ImageView>(R.id.select).setImageResource(if (item.select) R.mipmap.isselect else R.mipmap.noselect)
        view.setOnClickListener {
            // Flips the flag on the shared entry, and notifyDataSetChanged redraws the rows so the
            // tick changes.
            item.select = !item.select
            notifyDataSetChanged()
        }
        return view
    }
}
