/*
 * The lock request's failure handler; it ignores the Volley error.
 */
package com.gartenia.playwellshop.activity.order

import com.android.volley.VolleyError

object OrderLockFail : (VolleyError) -> Unit {
    override fun invoke(it: VolleyError) {
    }
}
