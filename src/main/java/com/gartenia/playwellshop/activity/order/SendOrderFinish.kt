/*
 * Hides the activity's loading indicator once the shipping request finishes.
 */
package com.gartenia.playwellshop.activity.order

internal class SendOrderFinish(
    private val request: SendOrderRequest
) : () -> Unit {
    override fun invoke() {
        request.orderManagement.FdismissLoading()
    }
}
