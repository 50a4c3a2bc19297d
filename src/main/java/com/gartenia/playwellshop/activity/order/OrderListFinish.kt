/*
 * The order list request's finish handler; it clears both progress indicators on the screen's
 * swipe layout.
 */
package com.gartenia.playwellshop.activity.order

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

class OrderListFinish(private val request: OrderListRequest) : () -> Unit {
    override fun invoke() {
        // Any exception from setLoading is swallowed, so setRefreshing below still runs.
        try {
            request.orderManagement.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)//加载完成
        } catch (e: Exception) {

        }
        request.orderManagement.findViewById<MySwipeRefreshLayout>(R.id.smart).setRefreshing(false)
    }
}
