/*
 * Finish callback that stops the swipe layout's load-more and refresh indicators on the order
 * fragment's view.
 */
package com.gartenia.playwellshop.activity.order

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

internal class CompleteOrdersFinish constructor(
    private val request: CompleteOrdersRequest
) : (() -> Unit) {
    override fun invoke() {
        // Any exception from setLoading is swallowed, so the refreshing flag below is still
        // cleared.
        try {
            request.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
        } catch (ignored: Exception) {
        }
        request.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
    }
}
