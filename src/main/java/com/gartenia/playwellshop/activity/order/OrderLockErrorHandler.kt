/*
 * Stateless singleton failure callback: any VolleyError passed in is discarded without feedback.
 */
package com.gartenia.playwellshop.activity.order

import com.android.volley.VolleyError

internal object OrderLockErrorHandler : Function1<VolleyError, Unit> {
    override fun invoke(it: VolleyError) {
        // Request failures are ignored
    }
}
