package com.gartenia.playwellshop.activity.order

import android.widget.Toast
import com.gartenia.playwellshop.json.JsonUtils

internal class SendOrderSuccessHandler(
    private val config: SendOrderRequestConfig
) : Function1<ByteArray, Unit> {
    override fun invoke(it: ByteArray) {
        // An answer that arrives after the fragment has left its activity is dropped.
        val activity = config.profit.activity ?: return
        val model = JsonUtils.myjson(String(it), activity)
        if (model.code == 200) {
            Toast.makeText(activity, model.message, Toast.LENGTH_SHORT).show()
            // The counts and the list are reloaded only on code 200; other codes show no message here.
            config.profit.OrderStatusNumber("PENDING_SHIPMENT")
            config.profit.OrderStatusNumber("SHIPPED")
            config.profit.pagewaitgoods = 1
            config.profit.getHttpWaitGoods()
        }
    }

}
