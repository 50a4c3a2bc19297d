/*
 * Tests TabActivity and its three fragments against the server. openTabs logs in and follows
 * MainActivity's own Intent; page switches the ViewPager and finds the fragment for that index by
 * class name; startedBy taps a view and returns the simple name of the screen it started, or null.
 * Tests cover tab and pager sync, store info saved on each resume, double back to leave, the home
 * and store tabs' entries, staff limits, logout and a token replaced by a later login.
 */
package com.gartenia.playwellshop.core

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.gartenia.playwellshop.MainActivity
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.ShopTest
import com.gartenia.playwellshop.TabActivity
import com.gartenia.playwellshop.activity.enter.Enter
import com.gartenia.playwellshop.activity.head.BroadCastSystem
import com.gartenia.playwellshop.activity.head.CreateActivity
import com.gartenia.playwellshop.activity.management.ClerkManagement
import com.gartenia.playwellshop.activity.management.CollectionConfiguration
import com.gartenia.playwellshop.activity.management.MemberManagement
import com.gartenia.playwellshop.activity.management.StoreLink
import com.gartenia.playwellshop.activity.management.StoreMessage
import com.gartenia.playwellshop.activity.management.StoreSystem
import com.gartenia.playwellshop.activity.management.Xieyi
import com.gartenia.playwellshop.utils.FPublic
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The three tabs, the home and store tabs, logout and an expired session. */
class TabsTest : ShopTest() {

    /** Logs in and starts the tabs the way MainActivity does. */
    private fun openTabs(user: String): TabActivity {
        loginAs(user)
        start(MainActivity::class.java)
        return start(TabActivity::class.java, nextStarted()!!)
    }

    private fun TabActivity.page(index: Int): View {
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(index, false)
        settle(100)
        // Fragments are matched by simple class name in tab order, so index 2 is
        // StoreManagerFragment; view!! needs the fragment's view created, which the settle allows.
        return supportFragmentManager.fragments.first { it.javaClass.simpleName == listOf("HomeFragment", "OrderProfit", "StoreManagerFragment")[index] }.view!!
    }

    private fun startedBy(view: View, id: Int): String? {
        view.findViewById<View>(id).performClick()
        // nextStarted hands each Intent out once, so every call sees only what this click started.
        return nextStarted()?.component?.className?.substringAfterLast('.')
    }

    @Test
    fun tabsAndPagesSwitchTogetherEachResumeSavesTheStoreAndBackTwiceLeaves() {
        // The controller is built before login but set up after it, so TabActivity's creation
        // already sees the saved token.
        val controller = Robolectric.buildActivity(TabActivity::class.java, Intent().putExtra("identify", "boss"))
        loginAs("boss")
        val tabs = controller.setup().get()
        waitUntil("store info saved") { FPublic.getData("BusinessInfo", app).contains("花园玩具店") }
        val pager = tabs.findViewById<ViewPager>(R.id.viewPager)
        val bar = tabs.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar)
        // Selecting a tab moves the pager, and moving the pager selects the tab.
        bar.selectTab(2)
        assertEquals(2, pager.currentItem)
        pager.setCurrentItem(1, false)
        assertEquals(1, bar.currentSelectedPosition)

        // Renaming the store on the server, then pausing and resuming, shows the info is fetched
        // and saved again on resume, not only at creation.
        row("stores", 1).addProperty("name", "新花园")
        controller.pause().resume()
        waitUntil("store info saved again") { FPublic.getData("BusinessInfo", app).contains("新花园") }

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back is consumed and only warns; the second sends the Home Intent.
        assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再按一次退出程序", lastToast())
        assertNull(nextStarted())
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(nextStarted()!!.hasCategory(Intent.CATEGORY_HOME))
        // The lifecycle runs through to destroy so the test ends with the screen gone.
        controller.pause().resume().pause().stop().destroy()
        settle() // the home tab's answers arrive after it has left
    }

    @Test
    fun homeTabShowsSalesBalanceAndStoreAndOpensItsEntries() {
        loginAs("boss") // the store info is saved by TabActivity, after the home tab first shows
        // Emptying orders makes the sales figure 0.
        table("orders").clear()
        val tabs = start(TabActivity::class.java, Intent().putExtra("identify", "boss"))
        val home = tabs.page(0)
        // The three texts fill from separate answers, so the wait holds until all are non-empty.
        waitUntil("sales, balance and the store") { home.findViewById<TextView>(R.id.balance).text.isNotEmpty() && home.findViewById<TextView>(R.id.sales).text.isNotEmpty() && home.findViewById<TextView>(R.id.name).text.isNotEmpty() }
        assertEquals("0", home.findViewById<TextView>(R.id.sales).text.toString())
        assertEquals("1.50G", home.findViewById<TextView>(R.id.balance).text.toString())
        assertEquals("花园玩具店", home.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(BroadCastSystem::class.java.simpleName, startedBy(home, R.id.create_broadcast))
        assertEquals(CreateActivity::class.java.simpleName, startedBy(home, R.id.create_activity))
    }

    @Test
    fun storeTabOpensEachEntryDialsTheServiceAndLogsOut() {
        // Store info is saved before the tabs start, so the store tab can read it at once.
        saveStoreInfo(loginAs("boss"))
        val tabs = start(TabActivity::class.java, Intent().putExtra("identify", "boss"))
        val store = tabs.page(2)
        val pager = store.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        // Two banner images give four adapter items.
        assertEquals(2 + 2, pager.adapter!!.count)
        assertEquals(ClerkManagement::class.java.simpleName, startedBy(store, R.id.management))
        store.findViewById<View>(R.id.message).performClick()
        // The message entry's Intent carries point 2.
        assertEquals(2, nextStarted()!!.getIntExtra("point", 0))
        assertEquals(CollectionConfiguration::class.java.simpleName, startedBy(store, R.id.config))
        assertEquals(StoreSystem::class.java.simpleName, startedBy(store, R.id.homepage))
        assertEquals(StoreLink::class.java.simpleName, startedBy(store, R.id.link))
        assertEquals(MemberManagement::class.java.simpleName, startedBy(store, R.id.code))
        assertEquals(Xieyi::class.java.simpleName, startedBy(store, R.id.xieyi))

        store.findViewById<View>(R.id.kefu).performClick()
        // Confirming the service dialog starts a dial Intent with the number as a tel: URI.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(50)
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:12345678900", dial.dataString)

        store.findViewById<View>(R.id.logout).performClick()
        // Logout clears the token and store info, and the Intent it starts, run as MainActivity,
        // routes to Enter.
        assertEquals("", FPublic.getData("LOCALTOKEN", app))
        assertEquals("", FPublic.getData("BusinessInfo", app))
        start(MainActivity::class.java, nextStarted()!!)
        assertEquals(Enter::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun staffHasNoPermissionForClerksStoreProfileAndPaymentSettings() {
        val store = openTabs("staff").page(2)
        // For staff each of these three entries starts nothing and shows the permission message,
        // while the homepage entry below still opens.
        for (id in listOf(R.id.management, R.id.message, R.id.config)) {
            assertNull(startedBy(store, id))
            assertEquals("你当前权限不足", lastToast())
        }
        assertEquals(StoreSystem::class.java.simpleName, startedBy(store, R.id.homepage))
    }

    @Test
    fun anExpiredSessionShowsTheMessageClearsTheLoginAndReturnsToTheStart() {
        loginAs("boss")
        val stale = FPublic.getData("LOCALTOKEN", app)
        // Logging in twice and saving the first token back leaves the app holding a token replaced
        // by the later login.
        loginAs("boss")
        FPublic.saveData("LOCALTOKEN", stale, app)
        start(TabActivity::class.java, Intent().putExtra("identify", "boss"))
        // The rejected session sends the app back to MainActivity, shows the expiry toast and
        // clears both token and id.
        assertEquals(MainActivity::class.java.name, waitForStart("return to the start").component!!.className)
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"))
        assertEquals("", FPublic.getData("LOCALTOKEN", app))
        assertEquals("", FPublic.getData("LOCALID", app))
    }
}
