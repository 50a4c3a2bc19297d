/*
 * Clears the loading and refreshing states of the list's swipe layout once an order list request
 * finishes.
 */
package com.gartenia.playwellshop.activity.order

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.view.MySwipeRefreshLayout

internal class WaitPayFinishHandler(
    private val config: WaitPayRequestConfig
) : Function0<Unit> {
    override fun invoke() {
        // Any exception from setLoading is swallowed, so isRefreshing is still reset below.
        try {
            config.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).setLoading(false)
        } catch (ignore: Exception) {
        }
        config.profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).isRefreshing = false
    }

}
