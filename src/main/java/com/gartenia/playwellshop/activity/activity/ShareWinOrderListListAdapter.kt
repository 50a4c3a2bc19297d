/*
 * Renders the items of one order as rows inside the outer order row. Each row shows the first
 * product image, the item name, the first specification, the unit price and the quantity. It also
 * shows the order time and amount fixed at construction, so these two values are the same on every
 * row of one adapter. Prices pass through FPublic.format2 before the currency sign or units are
 * added.
 */
package com.gartenia.playwellshop.activity.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.utils.FPublic

import java.util.ArrayList

class ShareWinOrderListListAdapter(
    var context: Context,
    var arrayList: ArrayList<ShareWinOrderListModel.orderItems>,
    var createdDate: String,
    var amount: String
) :BaseAdapter(){
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = LayoutInflater.from(context).inflate(R.layout.item_sharewinorderlistlist, parent, false)

        // When the product has no images, loading is skipped and the ImageView keeps whatever its
        // layout gives it.
        if(arrayList.get(position).sku.product.productImages.size>0){
            Glide.with(context)
                .load(arrayList.get(position).sku.product.productImages.get(0).source)
                .into(convertView.findViewById<ImageView>(R.id.img))
        }
        var title = convertView.findViewById<TextView>(R.id.title)
        title.text = arrayList.get(position).name

        var type = convertView.findViewById<TextView>(R.id.type)
        // Index 0 is read without a size check, so each item needs at least one specification or
        // this line throws.
        type.text = arrayList.get(position).specifications.get(0)

        var price = convertView.findViewById<TextView>(R.id.price)
        // The item's own price is formatted and then prefixed with the currency sign.
        price.text = "¥"+FPublic.format2(arrayList.get(position).price)

        var count = convertView.findViewById<TextView>(R.id.count)
        count.text = arrayList.get(position).quantity.toString()+"件"

        var time = convertView.findViewById<TextView>(R.id.time)
        time.text = "订单时间："+createdDate

        var price2 = convertView.findViewById<TextView>(R.id.price2)
        // The item's price is paired with the order-level amount, so with several items the second
        // figure repeats on each row, not split among them.
        price2.text = "消费金额："+ FPublic.format2(arrayList.get(position).price) + "元" + "   ｜   实付：" + FPublic.format2(amount) + "元"
        return  convertView
    }
    /**
     * Returns the position rather than the item, as in the outer adapter.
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
}
