/*
 * Checks MainActivity's routing on three saved states: nothing saved sends it to GuidePage and
 * finishes it, the first-run flag alone sends it to Enter, and a full login sends it to
 * TabActivity with the account name as identify.
 */
package com.gartenia.playwellshop

import android.view.ViewGroup
import com.gartenia.playwellshop.activity.enter.Enter
import com.gartenia.playwellshop.activity.start.GuidePage
import com.gartenia.playwellshop.utils.FPublic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start: MainActivity routes a first run, a run without login and a logged-in run. */
class StartTest : ShopTest() {

    @Test
    fun firstRunGoesToTheGuide() {
        assertTrue(start(MainActivity::class.java).isFinishing)
        assertEquals(GuidePage::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun runWithoutTokenGoesToLogin() {
        FPublic.saveData("isfrist", "1", app)
        start(MainActivity::class.java)
        assertEquals(Enter::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun runWithSavedLoginReachesTheTabsWithTheSavedIdentity() {
        loginAs("staff")
        start(MainActivity::class.java)
        val next = nextStarted()!!
        assertEquals(TabActivity::class.java.name, next.component!!.className)
        assertEquals("staff", next.getStringExtra("identify"))
        val tabs = start(TabActivity::class.java, next)
        // The bottom bar's visible texts, in order, are the three tab titles, showing the tab
        // screen built from the forwarded Intent.
        assertEquals(listOf("引流系统", "订单收益", "店铺管理"), texts(tabs.findViewById<ViewGroup>(R.id.bottom_navigation_bar)))
    }
}
