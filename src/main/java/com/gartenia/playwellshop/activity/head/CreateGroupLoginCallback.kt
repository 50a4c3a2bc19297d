/*
 * Receives a BroadCastHome.LoginCallback result and only writes a debug log line tagged
 * createIMGroup, with any error code and text.
 */
package com.gartenia.playwellshop.activity.head

import com.orhanobut.logger.Logger

internal class CreateGroupLoginCallback : BroadCastHome.LoginCallback{
    override fun onSuccess() {
        Logger.d("createIMGroup onSuccess")
    }

    override fun onError(errCode: Int, errInfo: String?) {
        Logger.d("createIMGroup errCode:$errCode===$errInfo")
    }

}
