/*
 * Runs when a delivered-orders list request ends, and stops the swipe layout's loading and
 * refreshing indicators.
 */
package com.gartenia.playwellshop.activity.order

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

internal class OrderManagementGetHttpDeliverFinish(private val parent: OrderManagementGetHttpDeliverRequest) :
    Function0<Unit> {
    override fun invoke() {
        // Any exception from setLoading is swallowed, so the refreshing indicator below is still
        // turned off.
        try {
            parent.activity.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
        } catch (error: Exception) {
        }
        parent.activity.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
    }
}
