/*
 * Shows the loading indicator as the shipping request starts.
 */
package com.gartenia.playwellshop.activity.order

internal class SendOrderStartHandler(
    private val config: SendOrderRequestConfig
) : Function0<Unit> {
    override fun invoke() {
        config.profit.FshowLoading()
    }

}
