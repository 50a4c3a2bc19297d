/*
 * Callback for joining an IM group that only writes success or the error code and message to the
 * debug log.
 */
package com.gartenia.playwellshop.activity.head

import com.orhanobut.logger.Logger
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoomImpl

class JoinIMGroupCallback:MLVBLiveRoomImpl.StandardCallback {
    override fun onSuccess() {
        Logger.d("jionIMGroup onSuccesso")
    }

    override fun onError(errCode:Int, errInfo:String?) {
        Logger.d("jionIMGroup onError  errCode" + errCode + "--errInfo:" + errInfo)
    }
}
