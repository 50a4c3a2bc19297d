/*
 * Reports the result of dismissing an IM group only as debug log lines; a failure adds code and
 * error text.
 */
package com.gartenia.playwellshop.activity.head

import com.orhanobut.logger.Logger
import com.tencent.liteav.demo.lvb.liveroom.roomutil.im.IMMessageMgr

internal class DismissGroupCallback : IMMessageMgr.Callback{
    override fun onSuccess(vararg args: Any?) {
        Logger.d("解散群组成功")
    }

    override fun onError(code: Int, errInfo: String?) {
        Logger.d("解散群组失败$code---$errInfo")
    }

}
