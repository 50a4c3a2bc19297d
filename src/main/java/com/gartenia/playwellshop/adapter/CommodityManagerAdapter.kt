/*
 * Builds one product row per entry: a status badge from marketable, the first picture from a JSON
 * image list, the name, the price and a sold and stock line. Tapping the row passes its position
 * to the listener given to the constructor. The preview button opens a WeChat mini program page
 * for the product, and the share button hands the store id, product id, name and price to
 * FPublic.share. Both buttons read the store id from FConfig.getBusinessInfo at tap time, not when
 * the row is built.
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
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.CommodityManagerModel
import com.gartenia.playwellshop.utils.FPublic
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class CommodityManagerAdapter(
    var arrayList: ArrayList<CommodityManagerModel.rows>,
    var mcontext: Context,
    listClick: onItemListClickListener
) : BaseAdapter() {

    /**
     * Set once from the constructor and never null, so row clicks call it without a null check.
     */
    var monItemListClickListener: onItemListClickListener = listClick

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
        // Inflated anew each call, so every row is rebuilt from arrayList.
        var v = LayoutInflater.from(mcontext).inflate(R.layout.item_commidity_manager, viewGroup, false)

        // Delisted items get the second background and the "已下架" label, while listed items keep
        // the text the layout declares.
        if(arrayList[i].marketable)
            v.findViewById<TextView>(R.id.type).setBackgroundResource(R.drawable.commidity1)
        else{
            v.findViewById<TextView>(R.id.type).setBackgroundResource(R.drawable.commidity2)
            v.findViewById<TextView>(R.id.type).text = "已下架"
        }
        // productImages holds JSON text that Gson decodes into image entries on every getView
        // call. Only the first entry's source is loaded, and an empty array leaves the layout's
        // image unchanged.
        val productImages: ArrayList<CommodityManagerModel.image> = StringNullAdapter.gson.fromJson(arrayList[i].productImages)
        if(productImages.size > 0)
            Glide.with(mcontext).load(productImages[0].source).into(v.findViewById<ImageView>(R.id.image))
        v.findViewById<LinearLayout>(R.id.list_item).setOnClickListener {
            monItemListClickListener.onItemListClick(i)
        }
        v.findViewById<TextView>(R.id.preview).setOnClickListener {
            val api = WXAPIFactory.createWXAPI(mcontext, FConfig.WXShareID)
            val minprogram = WXLaunchMiniProgram.Req()
            // With store id 7 and product id 42, the path becomes
            // "pages/spDetail/spDetail?share=1&storeid=7&spId=42".
            minprogram.path = "pages/spDetail/spDetail?share=1&storeid="+FConfig.getBusinessInfo(mcontext).payload.id+"&spId="+arrayList.get(i).id
            minprogram.userName = FConfig.xcxSourceID
            minprogram.miniprogramType = FConfig.miniprogramType
            api.sendReq(minprogram)
        }
        v.findViewById<TextView>(R.id.share).setOnClickListener {
            FPublic.share(mcontext, FConfig.getBusinessInfo(mcontext).payload.id.toString(), arrayList[i].id.toString(), arrayList[i].name, "价格："+arrayList[i].price)
        }

        v.findViewById<TextView>(R.id.store_name).text = arrayList[i].name
        v.findViewById<TextView>(R.id.price).text = arrayList[i].price.toString()
        // With sales 3 and stock 10, the line reads "已售 3 件 | 库存 10 件".
        v.findViewById<TextView>(R.id.sale).text = "已售 "+arrayList[i].sales+" 件 | 库存 "+arrayList[i].availableStock.toString()+" 件"

        return v
    }

    /**
     * Row callbacks receive positions that index into arrayList.
     */
    interface onItemListClickListener {
        fun onItemListClick(i: Int)
        fun onItemPreviewClick(i: Int)
        fun onItemShareClick(i: Int)
    }
}
