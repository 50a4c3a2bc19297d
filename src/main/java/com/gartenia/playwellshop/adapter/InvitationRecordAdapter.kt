/*
 * Lists invitation entries using the same listmessage model as the clerk list, showing the
 * username and mobile of each entry.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.model.HttpModel

class InvitationRecordAdapter(
    var arrayList: ArrayList<HttpModel.listmessage>,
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

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        // A new row is inflated on each call, and no recycled view is reused.
        var v = LayoutInflater.from(mcontext).inflate(R.layout.item_invitation_record, viewGroup, false)
        // This list shows username, whereas the clerk list shows the name field of the same model.
        v.findViewById<TextView>(R.id.name).text = arrayList[i].username
        v.findViewById<TextView>(R.id.phone).text = arrayList[i].mobile
        return v
    }
}
