/*
 * Runs one stream-mix request on its own thread, first waiting two seconds unless runImmediately
 * is set. It sends requestParam for BroadCastHome.roomId and the login user through
 * BroadCastHome.mHttpRequest.mergeStream. A failed result makes the StreamMixturer send again with
 * one fewer retry and with the delay.
 */
package com.gartenia.playwellshop.activity.head

import com.tencent.liteav.demo.lvb.liveroom.roomutil.http.HttpRequests
import com.tencent.liteav.demo.lvb.liveroom.roomutil.http.HttpResponse
import org.json.JSONObject

class InternalSendRequestThread(
    private val mixturer:BroadCastHome.StreamMixturer,
    private val runImmediately:Boolean,
    private val requestParam:JSONObject,
    private val retryIndex:Int
):Thread() {

    override fun run() {
        // The delayed path sleeps only this worker thread, so the caller does not block.
        if (!runImmediately) {
            try {
                sleep(2000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sb = StringBuilder()
        sb.append("mainStream: ").append(mixturer.mMainStreamId)
        for (i in 0 until mixturer.mSubStreamIds.size)
            sb.append(" subStream").append(i).append(": ").append(mixturer.mSubStreamIds.get(i))
        // If mHttpRequest is null, nothing is sent and no retry is scheduled.
        if (BroadCastHome.mHttpRequest != null) {
            BroadCastHome.mHttpRequest!!.mergeStream(BroadCastHome.roomId, BroadCastHome.loginInfo.userID, requestParam, HttpRequests.OnResponseCallback<HttpResponse.MergeStream> { retcode, strMessage, result ->
                if (null != result && result.code == 0 && result.merge_code == 0) {

                } else {
                    // retry with one attempt fewer until the budget is used up
                    val tempRetryIndex = retryIndex - 1
                    // With retryIndex 3, failures lead to calls with 2 and then 1, and a failure
                    // at 1 stops. A retry always passes false, so each one waits two seconds
                    // first.
                    if (tempRetryIndex > 0) {
                        mixturer.internalSendRequest(tempRetryIndex, false, requestParam)
                    }
                }
            })
        }
    }

}
