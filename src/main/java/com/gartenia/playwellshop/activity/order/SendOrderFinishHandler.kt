/*
 * Hides the loading indicator when the shipping request reports that it has finished.
 */
package com.gartenia.playwellshop.activity.order

internal class SendOrderFinishHandler(
    private val config: SendOrderRequestConfig
) : Function0<Unit> {
    override fun invoke() {
        config.profit.FdismissLoading()
    }

}
