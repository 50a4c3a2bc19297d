/*
 * Configures an Http request that posts the given JSON to the online endpoint. On code 200 it
 * writes the viewer count into lookNum.
 */
package com.gartenia.playwellshop.activity.head

import android.widget.TextView
import cn.gartenia.yutaohttp.request.RequestWrapper
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.JsonObject
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.VileOnlineModel

internal class VileOnlineRequest(
    private val poller:BroadCastHome.OnlinePoller
    ,private val json:JsonObject
    ,private val lookNum:TextView
) : (RequestWrapper)->Unit {
    override fun invoke(request: RequestWrapper) {
        request.url = "https://shop.example/api/vile/online"
        request.raw = json.toString()
        request.onSuccess {
            val data = String(it,Charsets.UTF_8)
            val json = JsonUtils.myjson(data,poller.context)
            if (json.code==200){
                // The whole body is parsed again with StringNullAdapter's Gson, this time as the
                // typed online model.
                val onlineModel = StringNullAdapter.gson.fromJson<VileOnlineModel.data>(data)
                // A payload online value of 12 shows as "12观看".
                lookNum.text = "${onlineModel.payload.online}观看"
            }
        }
    }

}
