/*
 * The rows live in ReleaseStore.arrayList, not in the adapter: getCount and getView read it
 * directly, and bind writes each field's text back into the same row object. Removing a row and
 * refreshing are up to the listener.
 */
package com.gartenia.playwellshop.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.ReleaseStore

/**
 * Specification rows of ReleaseStore.arrayList. Each field writes what is typed back into its row,
 * and the delete button reports the position through the listener.
 */
class ReleaseStoreAdapter(var mcontext: Context) : BaseAdapter() {

    override fun getItem(i: Int): Any {
        return i
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getCount(): Int {
        return ReleaseStore.arrayList.size
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        var v = LayoutInflater.from(mcontext).inflate(R.layout.item_release_store, viewGroup, false)
        // row is captured by the setters, so typing updates this object even if its index later
        // shifts.
        val row = ReleaseStore.arrayList[i]
        bind(v.findViewById(R.id.type), row.type) { row.type = it }
        bind(v.findViewById(R.id.pz), row.pz) { row.pz = it }
        bind(v.findViewById(R.id.price), row.price) { row.price = it }
        bind(v.findViewById(R.id.kucun), row.kucun) { row.kucun = it }
        v.findViewById<TextView>(R.id.delete).setOnClickListener {
            // The listener must be set before any delete tap; the !! throws if
            // setOnItemDeleteClickListener was never called or was given null.
            monItemDeleteListener!!.onDeleteClick(i)
        }
        return v
    }

    /**
     * setText comes before the watcher, so the initial fill is not written back. Each getView
     * inflates a new view, so a field never collects watchers from earlier rows.
     */
    private fun bind(editText: EditText, text: String, set: (String) -> Unit) {
        editText.setText(text)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                set(s.toString())
            }
        })
    }

    private var monItemDeleteListener: onItemDeleteListener? = null
    interface onItemDeleteListener {
        fun onDeleteClick(i: Int)
    }
    fun setOnItemDeleteClickListener(mOnItemDeleteListener: onItemDeleteListener?) {
        this.monItemDeleteListener = mOnItemDeleteListener
    }
}
