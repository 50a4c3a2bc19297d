/*
 * Shows broadcast rooms as list rows built from BroadCastSystemModel.payload entries. Each row's
 * status string chooses a label, a background and whether the start button is visible. The title,
 * the formatted creation time and the room image fill the rest. Pressing start asks for camera and
 * microphone permissions through RxPermissions and, once they are granted, opens BroadCastHome
 * with the row's stream and room fields as intent extras.
 */
package com.gartenia.playwellshop.adapter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.head.BroadCastHome
import com.gartenia.playwellshop.model.BroadCastSystemModel
import com.gartenia.playwellshop.utils.TimeTool
import com.tbruyelle.rxpermissions.RxPermissions

import java.util.ArrayList

class BroadCastSystemAdapter : BaseAdapter {

    var mcontext: Context
    var arrayList: ArrayList<BroadCastSystemModel.payload>

    constructor(arrayList: ArrayList<BroadCastSystemModel.payload>, mcontext: Context) : super() {
        this.mcontext = mcontext
        this.arrayList = arrayList
    }

    /**
     * Returns the index, not the payload; the row data is reached only through arrayList.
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
        // A new row is inflated on every call, and convertView is not reused.
        var view = LayoutInflater.from(mcontext).inflate(R.layout.item_broadcast, parent, false)
        // Only the exact string "1" takes the first branch. Any other status value falls to the
        // else branch, which shows the start button and the broadcast2 background.
        if (arrayList.get(position).status.equals("1")) {
            view.findViewById<TextView>(R.id.start).visibility = View.GONE
            view.findViewById<TextView>(R.id.txt_type).text = "直播中"
            view.findViewById<LinearLayout>(R.id.type).setBackgroundResource(R.drawable.broadcast1)
        } else {
            view.findViewById<TextView>(R.id.start).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txt_type).text = "未开始"
            view.findViewById<LinearLayout>(R.id.type).setBackgroundResource(R.drawable.broadcast2)
        }
        view.findViewById<TextView>(R.id.name).text = arrayList.get(position).title
        // createTime goes through TimeTool.getStrTime and is appended after the fixed prefix text.
        view.findViewById<TextView>(R.id.time).text = "时间：${TimeTool.getStrTime(arrayList.get(position).createTime)}"
        Glide.with(mcontext).load(arrayList.get(position).roomImage).into(view.findViewById<ImageView>(R.id.image))
        // The lambda captures position, so the extras are read from arrayList when the permission
        // result arrives, not when the row was drawn.
        view.findViewById<TextView>(R.id.start).setOnClickListener {
            RxPermissions.getInstance(mcontext).request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            ).subscribe {
                // With several permissions requested together, RxPermissions emits true only if
                // both CAMERA and RECORD_AUDIO are granted. Refusing either one shows a toast and
                // starts nothing.
                if (it) {
                    var intent = Intent(mcontext, BroadCastHome::class.java)
                    // BroadCastHome receives these nine row values under the string keys given
                    // here, so a key renamed here must match the name it is read back by.
                    intent.putExtra("pushUrl", arrayList.get(position).pushUrl)
                    intent.putExtra("id", arrayList.get(position).id)
                    intent.putExtra("wxNumber", arrayList.get(position).wxNumber)
                    intent.putExtra("wxStatus", arrayList.get(position).wxStatus)
                    intent.putExtra("playurl", arrayList.get(position).playUrlRtmp)
                    intent.putExtra("productids", arrayList.get(position).productIds)
                    intent.putExtra("zhibotitle", arrayList.get(position).title)
                    intent.putExtra("roomImage", arrayList.get(position).roomImage)
                    intent.putExtra("roomId", arrayList.get(position).roomId)
                    mcontext.startActivity(intent)
                } else {
                    Toast.makeText(mcontext, "请先开启应用访问权限", Toast.LENGTH_SHORT).show()
                }
            }

        }
        return view
    }
}
