/*
 * Ends a wait-pay load by clearing the layout's loading state, ignoring any exception from that
 * call, so that the refresh indicator below is still switched off.
 */
package com.gartenia.playwellshop.activity.order

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

internal class GetHttpWaitPayFinish(
    private val request: GetHttpWaitPayRequest
) : () -> Unit {
    override fun invoke() {
        try {
            request.orderManagement.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
        } catch (e: Exception) {
        }
        request.orderManagement.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
    }
}
