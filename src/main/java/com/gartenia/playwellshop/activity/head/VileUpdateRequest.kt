package com.gartenia.playwellshop.activity.head

import android.widget.Toast

import cn.gartenia.yutaohttp.request.RequestWrapper

import com.google.gson.JsonObject
import com.gartenia.playwellshop.json.JsonUtils

/**
 * Posts the given JSON to the update endpoint. Only a 200 code shows the server message and keeps
 * the room's new goods for sharing.
 */
internal class VileUpdateRequest(private val broadCastHome: BroadCastHome,private val json:JsonObject) : (RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: RequestWrapper) {
        requestWrapper.url = "https://api.shop.example/api/vile/update"
        requestWrapper.raw = json.toString()
        requestWrapper.onSuccess { bytes ->
            JsonUtils.myjson(String(bytes),broadCastHome).run {
                if (this.code == 200) {
                    Toast.makeText(broadCastHome,this.message,Toast.LENGTH_SHORT).show()
                    broadCastHome.productids = json["productIds"].asString
                }
            }
        }

    }

}
