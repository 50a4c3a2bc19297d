/*
 * Fills a RequestWrapper with the delete-live-record URL and the given JSON as its raw body, then
 * registers two handlers. A 200 reply shows the server message as a toast. The finish handler
 * shuts the broadcast down in order: polling, pusher and camera preview, heartbeat, the shared
 * HTTP session and IM manager, and last the activity itself.
 */
package com.gartenia.playwellshop.activity.head

import android.widget.Toast

import cn.gartenia.yutaohttp.request.RequestWrapper

import com.google.gson.JsonObject
import com.gartenia.playwellshop.json.JsonUtils
import com.tencent.liteav.demo.lvb.liveroom.roomutil.http.HttpRequests
import com.tencent.liteav.demo.lvb.liveroom.roomutil.http.HttpResponse

internal class DeleteLiveRecordRequest(private val broadCastHome: BroadCastHome,private val json:JsonObject) : (RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: RequestWrapper) {
        requestWrapper.url = "https://api.shop.example/api/vile/deleteLiveRecord"
        requestWrapper.raw = json.toString()
        requestWrapper.onSuccess { bytes ->
            JsonUtils.myjson(String(bytes),broadCastHome).run {
                if (this.code == 200) {
                    Toast.makeText(broadCastHome,this.message,Toast.LENGTH_SHORT).show()
                }
            }


        }
        requestWrapper.onFinish {
            // Any exception from stopping the poller is swallowed so the rest of the teardown
            // still runs.
            try {
                broadCastHome.onlinePoller.stopPolling()
            }catch (e:Exception){

            }
            broadCastHome.mLivePusher.stopPusher()
            broadCastHome.mLivePusher.stopCameraPreview(true)
            broadCastHome.mHeartBeatThread.stopHeartbeat()
            if (BroadCastHome.mHttpRequest != null) {
                // Pending requests are cancelled only inside the logout callback, whatever retcode
                // it returns.
                BroadCastHome.mHttpRequest!!.logout(HttpRequests.OnResponseCallback<HttpResponse> { retcode, retmsg, data -> BroadCastHome.mHttpRequest!!.cancelAllRequests() })
            }

            if (BroadCastHome.mIMMessageMgr != null) {
                BroadCastHome.mIMMessageMgr!!.setIMMessageListener(null)
                BroadCastHome.mIMMessageMgr!!.unInitialize()
                // Clearing the shared field after unInitialize makes later null checks skip the
                // released manager.
                BroadCastHome.mIMMessageMgr = null
            }

            broadCastHome.mHeartBeatThread.stopHeartbeat()

            broadCastHome.finish()

        }

    }

}
