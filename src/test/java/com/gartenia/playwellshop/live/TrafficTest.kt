/*
 * Exercises buying traffic in PurchaseFlow. A listed package or a typed amount is priced, and
 * paying creates an unpaid row in the server's flowOrders table. The server's wxPay endpoint is
 * then called directly to check the fields a WeChat pay request needs. The pay result reaches
 * WXPayEntryActivity through the SDK's MMessageActV2 channel, as it would from WeChat, and only
 * success also closes PurchaseFlow.
 */
package com.gartenia.playwellshop.live

import android.os.Bundle
import android.view.View
import android.widget.EditText
import cn.gartenia.yutaohttp.request.Http
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.head.PurchaseFlow
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.WxPayModel
import com.gartenia.playwellshop.wxapi.WXPayEntryActivity
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Buying traffic: the package, the server's pay order for WeChat, and WeChat's pay result. */
class TrafficTest : LiveShopTest() {

    @Test
    fun aPackageBecomesAnUnpaidOrderAndAWeChatPayRequest() {
        val token = loginBoss()
        val buy = start(PurchaseFlow::class.java)
        assertEquals("购买流量", text(buy, R.id.txt_head))
        // The third package row is 500GB at 150.00, that is 0.30 per GB.
        assertEquals(listOf("500GB", "售价150.00元"), texts(row(buy, R.id.list_pay_flow, 2)))
        shadowOf(list(buy, R.id.list_pay_flow)).performItemClick(2)
        assertEquals("¥150.00", text(buy, R.id.price_tv))
        buy.findViewById<View>(R.id.pay).performClick()
        // No WeChat client is installed here, so paying ends in this toast after the order is
        // created; the toast marks the order's arrival.
        waitUntil("the pay order") { lastToast() == "您尚未安装微信客户端" }
        val order = table("flowOrders").single()
        assertEquals(500, order["flow"].asInt)
        assertFalse(order["paid"].asBoolean)

        var pay: WxPayModel.data? = null
        // The endpoint is posted directly with the login token and the order's sn. Parsing with
        // StringNullAdapter turns null strings into empty ones, so the check below catches any
        // field that was not set.
        Http.post {
            url = "https://shop-api.example/api/flow/payment/wxPay"
            raw = jsonObject("token" to token, "sn" to order["sn"].asString).toString()
            onSuccess { pay = StringNullAdapter.gson.fromJson(String(it)) }
        }
        waitUntil("the pay fields") { pay != null }
        with(pay!!.payload) {
            assertEquals("Sign=WXPay", packageValue)
            assertTrue(listOf(appid, nonce_str, mch_id, prepay_id, timestamp, sign).none { it.isEmpty() })
        }
    }

    @Test
    fun aTypedAmountIsPricedAndBelowOneGigabyteRefused() {
        loginBoss()
        val buy = start(PurchaseFlow::class.java)
        val amount = buy.findViewById<EditText>(R.id.liuliang)
        amount.setText("10")
        // The typed amount is priced at the package's 0.30 per GB: 10 gives ¥3.00, and 1x, which
        // is not a number, leaves the last price shown.
        assertEquals("¥3.00", text(buy, R.id.price_tv))
        amount.setText("1x")
        assertEquals("¥3.00", text(buy, R.id.price_tv))
        // Zero is refused at pay time with a toast and creates no order.
        amount.setText("0")
        buy.findViewById<View>(R.id.pay).performClick()
        assertEquals("购买流量最少大于1GB", lastToast())
        amount.setText("10")
        buy.findViewById<View>(R.id.pay).performClick()
        waitUntil("the order") { table("flowOrders").isNotEmpty() }
        assertEquals(10, table("flowOrders")[0]["flow"].asInt)
    }

    /** WeChat answers the pay request by starting WXPayEntryActivity through its SDK's channel. */
    private fun payResult(code: Int, error: String = ""): WXPayEntryActivity {
        val resp = PayResp().apply { errCode = code; errStr = error; prepayId = "wx1" }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp?appid=" + FConfig.WXShareID
            bundle = Bundle().also { resp.toBundle(it) }
        })
        // The intent that send started is taken back, given the wx_token_key extra and started as
        // the entry activity.
        return start(WXPayEntryActivity::class.java, nextStarted()!!.putExtra("wx_token_key", "com.tencent.mm.openapi.token"))
    }

    @Test
    fun thePayResultShowsWhatWeChatAnswered() {
        loginBoss()
        val buy = start(PurchaseFlow::class.java)
        // Cancel and error each close only the entry activity; the error toast appends errStr to
        // its fixed prefix.
        assertTrue(payResult(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing)
        assertEquals("支付取消", lastToast())
        assertTrue(payResult(BaseResp.ErrCode.ERR_COMM, "签名错误").isFinishing)
        assertEquals("支付失败签名错误", lastToast())
        assertFalse(buy.isFinishing)
        // Success also closes the PurchaseFlow beneath the entry activity.
        assertTrue(payResult(BaseResp.ErrCode.ERR_OK).isFinishing)
        assertEquals("支付成功", lastToast())
        assertTrue(buy.isFinishing)
    }
}
