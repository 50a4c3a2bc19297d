/*
 * Configures an Http request for the employFlow endpoint with the given JSON as raw body. On
 * success it decodes the bytes as UTF-8 and passes them to JsonUtils.myjson with the poller's
 * context.
 */
package com.gartenia.playwellshop.activity.head

import cn.gartenia.yutaohttp.request.RequestWrapper
import com.google.gson.JsonObject
import com.gartenia.playwellshop.json.JsonUtils

internal class VileEmployFlowRequest(
    private val poller:BroadCastHome.OnlinePoller,
    private val json:JsonObject
):(RequestWrapper)->(Unit) {

    override fun invoke(request:RequestWrapper) {
        request.url = "https://shop.example/api/vile/employFlow"
        request.raw = json.toString()
        request.onSuccess {
            val data = String(it,Charsets.UTF_8)
            val json = JsonUtils.myjson(data,poller.context)
            if (json.code==200){

            }
        }
    }

}
