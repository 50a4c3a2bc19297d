/*
 * Reaches the store dashboard the way a user does, through MainActivity, the tab screen and its
 * store tab. It then checks today's and the total figures, the completed-order list and which
 * screen each entry starts. The second test flips the store's open switch and, after each reply,
 * checks the server row and the switch's drawable, including when the server is down. Server rows
 * are edited before the screens start, because the figures and the switch state are read from the
 * server when the screens load.
 */
package com.gartenia.playwellshop.products

import android.widget.Button
import android.widget.ListView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.gartenia.playwellshop.MainActivity
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.TabActivity
import com.gartenia.playwellshop.activity.management.CommodityManager
import com.gartenia.playwellshop.activity.management.ReleaseStore
import com.gartenia.playwellshop.activity.management.StoreSet
import com.gartenia.playwellshop.activity.management.StoreSystem
import com.gartenia.playwellshop.activity.order.OrderManagement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 1 and 2: the shop dashboard from the store tab, and opening or closing the shop. */
class StoreSystemTest : ProductTest() {

    @Test
    fun dashboardFromTheStoreTabShowsTheShopsFiguresCompletedOrdersAndEntries() {
        saveStoreInfo(loginAs("boss"))
        // Dating orders 1 and 2 to now puts them in today's figures: two orders today out of eight
        // in all.
        listOf(1L, 2L).forEach { row("orders", it).addProperty("createdDate", System.currentTimeMillis()) }
        start(MainActivity::class.java)
        val tabs = start(TabActivity::class.java, nextStarted()!!)
        // Tab index 2 is the store tab; the settle lets its content set up before homepage is
        // tapped.
        tabs.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar).selectTab(2)
        settle(300)
        click(tabs, R.id.homepage)
        // Other screens may have been started on the way, so queued starts are drained until the
        // dashboard's intent turns up; first throws if none does.
        val opened = generateSequence { nextStarted() }.first { it.component!!.className == StoreSystem::class.java.name }

        val screen = start(StoreSystem::class.java, opened)
        waitUntil("figures") { text(screen, R.id.all_orderprice).isNotEmpty() && text(screen, R.id.today_orderprice).isNotEmpty() }
        waitUntil("completed orders") { screen.findViewById<ListView>(R.id.listview).adapter.count == 3 }
        assertEquals(listOf("2", "8", "422.00", "1397.00"),
            listOf(R.id.today_ordernum, R.id.all_ordernum, R.id.today_orderprice, R.id.all_orderprice).map { text(screen, it) })
        val orders = rows(screen, R.id.listview)
        // The row text is passed as the assertion message, so a failure shows what the row held.
        assertTrue(orders[0], orders[0].contains("城堡大颗粒积木") && orders[0].contains("订单编号202406010005") && orders[0].contains("实付:307.0"))

        mapOf(R.id.orderManager to OrderManagement::class.java, R.id.all_order to OrderManagement::class.java,
            R.id.commodity_manager to CommodityManager::class.java, R.id.release to ReleaseStore::class.java,
            R.id.txt_head1 to StoreSet::class.java).forEach { (entry, target) ->
            click(screen, entry)
            next(target)
        }
    }

    @Test
    fun theSwitchShowsTheServersStateAndEachTapSavesTheOpposite() {
        loginAs("sunli")
        val screen = start(StoreSet::class.java)
        val switch = screen.findViewById<Button>(R.id.system)
        // The switch's state is visible only as the drawable its background was created from, off
        // for a closed store.
        waitUntil("state") { shadowOf(switch.background).createdFromResId == R.mipmap.off }

        click(screen, R.id.system)
        waitUntil("opened") { lastToast() == "店铺已开始营业" }
        // Each tap saves the opposite of the current state, and the drawable swaps once the reply
        // arrives.
        assertTrue(row("stores", 2)["isOpen"].asBoolean)
        assertEquals(R.mipmap.on, shadowOf(switch.background).createdFromResId)

        click(screen, R.id.system)
        waitUntil("closed") { lastToast() == "店铺已暂停营业" }
        assertTrue(!row("stores", 2)["isOpen"].asBoolean)
        assertEquals(R.mipmap.off, shadowOf(switch.background).createdFromResId)
        server.stop() // offline: the tap fails, and the switch shows the state kept
        click(screen, R.id.system)
        waitUntil("still closed") { shadowOf(switch.background).createdFromResId == R.mipmap.off }
        // save finishes the settings screen.
        click(screen, R.id.save)
        assertTrue(screen.isFinishing)
    }
}
