/*
 * Rows are plain reads of arrayList. The only action is the tap, which passes one member's five
 * fields to MemberEdit as extras.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.MemberEdit
import com.gartenia.playwellshop.model.MemberManagementModel

/**
 * Member rows with name and mobile. Tapping a row opens MemberEdit with the extras it reads.
 */
class MemberManagementAdapter(
    var arrayList: ArrayList<MemberManagementModel.payload>,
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
        var v = LayoutInflater.from(mcontext).inflate(R.layout.item_invitation_record, viewGroup, false)
        v.findViewById<TextView>(R.id.name).text = arrayList[i].name
        v.findViewById<TextView>(R.id.phone).text = arrayList[i].mobile
        // The listener reads arrayList[i] when the tap happens, not when the row was drawn. A list
        // changed without a refresh therefore sends that position's current entry.
        v.setOnClickListener {
            val intent = Intent(mcontext, MemberEdit::class.java)
            intent.putExtra("name", arrayList[i].name)
            intent.putExtra("mobile", arrayList[i].mobile)
            intent.putExtra("wx", arrayList[i].wx)
            intent.putExtra("remark", arrayList[i].remark)
            // id is put with whatever type the model field has, so MemberEdit must read it with
            // the matching getter.
            intent.putExtra("id", arrayList[i].id)
            mcontext.startActivity(intent)
        }
        return v
    }
}
