/*
 * Renders each winner row from the list it shares with WinList into a newly inflated item_winlist
 * view. Row times are formatted with TimeTool, except at position 0.
 */
package com.gartenia.playwellshop.activity.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.utils.TimeTool

class WinListAdapter(var context: Context, var arrayList: ArrayList<WinListModel.list>): BaseAdapter(){
    override fun getCount(): Int =arrayList.size

    /**
     * Returns the position itself, not the row object.
     */
    override fun getItem(position: Int): Any =position

    override fun getItemId(position: Int)=position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates its own row view, and convertView is not used.
        var view= LayoutInflater.from(context).inflate(R.layout.item_winlist,parent,false)
        // 第一行是表头，时间不做格式化
        if(position==0){
            view.findViewById<TextView>(R.id.time).text=arrayList[position].winTime
        }else{
            view.findViewById<TextView>(R.id.time).text= TimeTool.getStrTime(arrayList[position].winTime)
        }

        view.findViewById<TextView>(R.id.user).text=arrayList[position].userName
        view.findViewById<TextView>(R.id.tel).text=arrayList[position].tel
        return view
    }
}
