/*
 * Exercises OrderProfit, the fragment on TabActivity's second page, through the OrderShopTest
 * helpers. It checks the income totals, each state's list, shipping after a lock, a lock already
 * held by someone else, and paging by ten with pull-to-refresh starting over. It also checks that
 * answers arriving after the fragment is removed are dropped. Server rows are changed directly
 * between taps, so assertions wait for the next reload to show the change.
 */
package com.gartenia.playwellshop.order

import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.view.MySwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The order income tab (TabActivity's second page): totals, the lists by state, shipping, paging. */
class OrderProfitTest : OrderShopTest() {

    @Test
    fun showsTotalsAndTheOrdersOfEachState() {
        // Dating order 2 now makes it the only order of today, which gives todayCount 1.
        row("orders", 2).addProperty("createdDate", System.currentTimeMillis()) // the only paid order of today
        val profit = openIncomeTab()
        val root = profit.mview
        fun total(id: Int) = root.findViewById<TextView>(id).text.toString()
        waitUntil("totals and completed orders") { total(R.id.countOrder) == "6" && total(R.id.todayCount) == "1" && rows(root).size == 3 }
        assertEquals(listOf("￥325.00", "￥1133.00"), listOf(total(R.id.todayBy), total(R.id.countBy)))
        // The first grid's positions are 0 for in progress, 1 for completed and 2 for closed.
        assertEquals(listOf("进行中", "已完成", "已关闭"), labels(root, R.id.list_order))
        // Row 0 is order 5. It shows the product, its price, its number and the amount paid.
        assertTrue(rows(root)[0].containsAll(listOf("城堡大颗粒积木", "￥299.0", "订单编号202406010005", "实付:307.0")))

        tap(root, R.id.list_order, 2)
        // Index 1 of a row's texts is the product name.
        waitUntil("closed orders") { rows(root).map { it[1] } == listOf("机械小颗粒积木") }
        tap(root, R.id.list_order, 0)
        waitUntil("orders to ship") { sns(root) == listOf("202406010002", "202406010003") }
        waitUntil("counts") { labels(root, R.id.list_order_status) == listOf("待发货2", "待付款1", "已发货1") }
        tap(root, R.id.list_order_status, 1)
        waitUntil("orders to pay") { rows(root).map { it[1] } == listOf("泰迪熊公仔") }
        tap(root, R.id.list_order_status, 2)
        waitUntil("shipped orders") { sns(root) == listOf("202406010004") }
        // Order 1 is the only one to pay. Deleting it on the server empties that list on its next
        // load.
        server.table("orders").removeIf { it["id"].asInt == 1 }
        tap(root, R.id.list_order_status, 1)
        waitUntil("no order to be paid") { emptyText(root) == "您还没有待付款订单" && rows(root).isEmpty() }
        tap(root, R.id.list_order, 1)
        waitUntil("the completed orders again") { emptyText(root) == null && rows(root).size == 3 }
    }

    @Test
    fun shipsAnOrderAfterLockingIt() {
        val profit = openIncomeTab()
        val root = profit.mview
        tap(root, R.id.list_order, 0)
        waitUntil("orders to ship") { rows(root).size == 2 && labels(root, R.id.list_order_status)[0] == "待发货2" }
        // Row 0 is order 2. It is shipped only after the lock asked for on confirm has been
        // granted.
        tapRow(root, 0, R.id.send)
        confirm(profit.popWindow)
        profit.arrayList_waitgoods.reverse() // a reload has moved the rows before the lock's answer
        waitUntil("the shipped order to leave the list") { rows(root).size == 1 && labels(root, R.id.list_order_status) == listOf("待发货1", "待付款1", "已发货2") }
        assertEquals("SHIPPED", status(2))
        assertEquals(2, row("orders", 2)["shipping"].asJsonArray.size())
        assertEquals("发货成功", lastToast())
        tap(root, R.id.list_order_status, 2)
        // Switching to the shipped state shows the order there, next to the one already shipped.
        waitUntil("the order among the shipped") { rows(root).size == 2 && labels(root, R.id.list_order_status)[2] == "已发货2" }
    }

    @Test
    fun aRefusedLockShowsTheServersMessageAndShipsNothing() {
        // The lock belongs to someone else and runs for another minute, so shipping order 3 is
        // refused.
        row("orders", 3).apply { addProperty("lock", "someone-else"); addProperty("lockUntil", System.currentTimeMillis() + 60000) }
        val profit = openIncomeTab()
        val root = profit.mview
        tap(root, R.id.list_order, 0)
        waitUntil("orders to ship") { rows(root).size == 2 }
        tapRow(root, 1, R.id.send)
        confirm(profit.popWindow)
        waitUntil("the refusal") { lastToast() == "订单正在被他人处理，请稍后再试" }
        // Settling lets any late answer arrive before the checks that the order and list are
        // unchanged.
        settle()
        assertEquals("PENDING_SHIPMENT", status(3))
        assertEquals(2, rows(root).size)
    }

    @Test
    fun loadsPagesOfTenUntilAShortPageAndRefreshStartsOver() {
        addOrders(18) // 21 completed orders: pages of 10, 10 and 1
        val profit = openIncomeTab()
        val list = list(profit.mview)
        waitUntil("page 1") { rows(profit.mview).isNotEmpty() && list.count == 10 }
        scrollToEnd(list)
        waitUntil("page 2") { list.count == 20 }
        assertTrue("the list stays where it was scrolled", list.firstVisiblePosition > 0)
        scrollToEnd(list)
        waitUntil("page 3") { list.count == 21 }
        scrollToEnd(list)
        settle()
        // Scrolling past the short third page asks for nothing more, so the page counter stays at
        // 3.
        assertEquals(listOf(3, 21), listOf(profit.pagecomplete, list.count))
        // Pulling to refresh resets the counter to 1 and reloads ten rows.
        pull(profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart))
        waitUntil("page 1 again") { profit.pagecomplete == 1 && list(profit.mview).count == 10 }
        scrollToEnd(list(profit.mview))
        waitUntil("page 2 again") { list(profit.mview).count == 20 }
        tap(profit.mview, R.id.list_order, 2)
        waitUntil("closed orders") { list(profit.mview).count == 1 }
        tap(profit.mview, R.id.list_order, 1)
        // Tapping completed again after closed starts over at page 1, not at the 20 rows loaded
        // before.
        waitUntil("a state tapped again starts at page 1") { list(profit.mview).count == 10 }
    }

    @Test
    fun answersComingAfterThePageIsGoneAreDropped() {
        val profit = openIncomeTab()
        // Refreshing is turned on by hand, so the wait below ends when the answers' handling turns
        // it off.
        val smart = profit.mview.findViewById<MySwipeRefreshLayout>(R.id.smart).apply { isRefreshing = true }
        tap(profit.mview, R.id.list_order, 0) // the orders to ship and the counts are asked for,
        tap(profit.mview, R.id.list_order_status, 1) // then the orders to pay
        // commitNow removes the fragment at once, before any of the asked-for answers is handled.
        profit.parentFragmentManager.beginTransaction().remove(profit).commitNow() // the page goes before they come
        waitUntil("the answers") { !smart.isRefreshing }
        settle()
        // The fragment is detached, and the answers were handled without it.
        assertNull(profit.activity)
    }
}
