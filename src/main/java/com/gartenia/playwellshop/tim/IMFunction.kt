/*
 * Wraps the shared IM message manager held on BroadCastHome, so callers can create or join a group
 * and get the result on an MLVBLiveRoomImpl.StandardCallback. Each method turns the
 * IMMessageMgr.Callback result into callback.onSuccess or callback.onError, adding a readable hint
 * to errors. If mIMMessageMgr is null, nothing runs and the callback never fires.
 */
package com.gartenia.playwellshop.tim

import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.activity.head.BroadCastHome
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoomImpl
import com.tencent.liteav.demo.lvb.liveroom.roomutil.im.IMMessageMgr

class IMFunction {

    companion object {
        //创建IM群组
        fun createIMGroup(
            groupId: String?,
            groupName: String?,
            callback: MLVBLiveRoomImpl.StandardCallback
        ) {
            BroadCastHome.mIMMessageMgr?.also {
                // The group type is fixed to "AVChatRoom" for every group created here.
                it.createGroup(groupId, "AVChatRoom", groupName, object :
                    IMMessageMgr.Callback {
                    override fun onSuccess(vararg args: Any) {
                        callback.onSuccess()
                    }

                    override fun onError(code: Int, errInfo: String) {
                        // The hint puts errInfo before code inside brackets. Only this create path
                        // logs it; the join error below is forwarded without logging.
                        val hint = "[IM] 创建群失败[$errInfo:$code]"
                        Logger.d(hint)
                        callback.onError(code, hint)
                    }
                })
            }
        }

        /**
         * 进入IM群
         */
        fun jionIMGroup(roomID: String?, callback: MLVBLiveRoomImpl.StandardCallback) {
            BroadCastHome.mIMMessageMgr?.also {
                it.jionGroup(roomID, object : IMMessageMgr.Callback {
                    override fun onSuccess(vararg args: Any) {
                        callback.onSuccess()
                    }

                    override fun onError(code: Int, errInfo: String) {
                        val hint = "[IM] 进群失败[$errInfo:$code]"
                        callback.onError(code, hint)
                    }
                })
            }
        }
    }
}
