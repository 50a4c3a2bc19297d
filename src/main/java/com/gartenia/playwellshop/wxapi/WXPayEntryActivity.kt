/*
 * Receives WeChat Pay results. onCreate builds an IWXAPI for FConfig.WXShareID and passes the
 * launching intent to it, and the SDK then calls onReq or onResp on this activity. onResp shows a
 * toast for success, user cancel or general failure, and ignores other codes. It also closes the
 * PurchaseFlow screen on success, then finishes this activity, which exists only to relay the
 * result.
 */
package com.gartenia.playwellshop.wxapi

import android.os.Bundle
import android.widget.Toast

import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.head.PurchaseFlow
import com.gartenia.playwellshop.base.BaseActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpayentry)
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, FConfig.WXShareID)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Logger.d("onReq:$req")
    }

    override fun onResp(resp: BaseResp?) {
        // A null response throws here, before any toast or finish.
        Logger.d("onResp:" + resp!!.errStr)
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                // Any exception while finishing PurchaseFlow.context is ignored, so finish() below
                // still runs.
                try {
                    PurchaseFlow.context.finish()
                } catch (e: Exception) {
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> Toast.makeText(
                this,
                "支付取消",
                Toast.LENGTH_SHORT
            ).show()
            BaseResp.ErrCode.ERR_COMM -> Toast.makeText(
                this,
                "支付失败" + resp.errStr,
                Toast.LENGTH_SHORT
            ).show()
            else -> {
            }
        }
        finish()
    }
}
