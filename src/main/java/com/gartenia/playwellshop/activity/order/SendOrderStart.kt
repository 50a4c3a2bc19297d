/*
 * Shows the activity's loading indicator when the shipping request starts.
 */
package com.gartenia.playwellshop.activity.order

internal class SendOrderStart(
    private val request: SendOrderRequest
) : () -> Unit {
    override fun invoke() {
        request.orderManagement.FshowLoading()
    }
}
