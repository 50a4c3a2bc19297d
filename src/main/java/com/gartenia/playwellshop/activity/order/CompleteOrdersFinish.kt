package com.gartenia.playwellshop.activity.order

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

internal class CompleteOrdersFinish constructor(
    private val request: CompleteOrdersRequest
) : (() -> Unit) {
    /**
     * Only the refreshing flag is reset here; setLoading is not called.
     */
    override fun invoke() {
        request.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
    }
}
