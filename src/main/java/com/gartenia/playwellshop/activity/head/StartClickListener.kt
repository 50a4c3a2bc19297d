/*
 * Starts a live broadcast from a click. It shows loading, and on a new thread waits five seconds,
 * then posts status 1 with the user token and home.id. When the response code is 200, it stores
 * the parsed start data in home and starts the RTMP pusher with the trimmed URL. It then hides the
 * start views and begins online-count polling. onFinish dismisses loading whatever the outcome.
 */
package com.gartenia.playwellshop.activity.head

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.gartenia.yutaohttp.request.Http
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.StartLiveModel

internal class StartClickListener(
    private val home:BroadCastHome
):View.OnClickListener{
    override fun onClick(p0: View?) {
        home.FshowLoading()
        Thread {
            Thread.sleep(5000)
            val json = jsonObject(
                "status" to 1,
                "token" to FConfig.getUserToken(home),
                "id" to home.id
            )
            Http.post {
                url = "https://shop.example/api/vile/start"
                raw = json.toString()
                onSuccess {
                    val data = String(it,Charsets.UTF_8)
                    val json = JsonUtils.myjson(data,home)
                    // A code other than 200 leaves the pusher stopped and the start views visible.
                    if (json.code==200){
                        home.startData = StringNullAdapter.gson.fromJson<StartLiveModel.data>(data)

                        val ret = home.mLivePusher.startPusher(home.rtmpURL.trim())
                        // The log text ties -5 to a license check failure. Any other result is
                        // only logged below, and the views are hidden either way.
                        if (ret == -5) {
                            Logger.d("startRTMPPush: license 校验失败")
                        }
                        home.findViewById<LinearLayout>(R.id.start).visibility = View.GONE
                        home.findViewById<TextView>(R.id.start_log).visibility = View.GONE
                        Logger.d("ret："+ret)
                        val lookNum = home.findViewById<TextView>(R.id.look_num)
                        // Each successful start creates a new OnlinePoller in place of any previous
                        // one.
                        home.onlinePoller = BroadCastHome.OnlinePoller(home,home.id,lookNum)
                        home.onlinePoller.startPolling()
                    }
                }
                onFinish {
                    home.FdismissLoading()
                }
            }
        }.start()
    }

}
