/*
 * Drives OrderManagement started without extras. It opens on the completed orders, switches states
 * through the R.id.list_order and R.id.list_order_status grids, and ships through a row's send
 * button and popup. The first test logs in as boss and checks the per-state counts before and
 * after shipping order 3. The second starts from a store without orders and checks each state's
 * empty text. It then adds orders on the server and checks that the lists return, page on scroll,
 * and restart at page 1 when their state is tapped again.
 */
package com.gartenia.playwellshop.order

import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.order.OrderManagement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Order management, opened from the shop dashboard (no extras): the lists, shipping, empty states. */
class OrderManagementTest : OrderShopTest() {

    @Test
    fun listsTheOrdersAndShipsOne() {
        loginAs("boss")
        val screen = start(OrderManagement::class.java)
        val root = screen.window.decorView
        assertEquals("订单管理", screen.findViewById<TextView>(R.id.txt_head).text.toString())
        // Completed orders come first, ordered by order number.
        waitUntil("completed orders") { sns(root) == listOf("202406010005", "202406010006", "202406010007") }
        // Grid position 0 shows the orders to ship. The status grid's labels carry each state's
        // count.
        tap(root, R.id.list_order, 0)
        waitUntil("orders to ship and the counts") {
            rows(root).size == 2 && labels(root, R.id.list_order_status) == listOf("待发货2", "待付款1", "已发货1")
        }
        // Row 1 is order 3 (202406010003). Tapping send opens the confirm popup.
        tapRow(root, 1, R.id.send)
        confirm(screen.popWindow)
        screen.arrayList_waitgoods.reverse() // a reload has moved the rows before the lock's answer
        // After shipping, only order 2 is left to ship, and the counts move from 待发货2/已发货1 to
        // 待发货1/已发货2.
        waitUntil("order 3 shipped") { status(3) == "SHIPPED" && sns(root) == listOf("202406010002") }
        assertEquals("发货成功", lastToast())
        waitUntil("the counts to follow") { labels(root, R.id.list_order_status) == listOf("待发货1", "待付款1", "已发货2") }
    }

    @Test
    fun eachEmptyListShowsItsTextAndAListWithOrdersShowsAgain() {
        loginAs("sunli") // a store without orders
        val root = start(OrderManagement::class.java).window.decorView
        waitUntil("no completed orders") { emptyText(root) == "您还没有已完成订单" }
        tap(root, R.id.list_order, 0)
        waitUntil("nothing to ship") { emptyText(root) == "您还没有待发货订单" && labels(root, R.id.list_order_status)[0] == "待发货0" }
        tap(root, R.id.list_order_status, 1)
        waitUntil("nothing to be paid") { emptyText(root) == "您还没有待付款订单" }
        tap(root, R.id.list_order_status, 2)
        waitUntil("nothing shipped") { emptyText(root) == "您还没有已发货订单" }
        tap(root, R.id.list_order, 2)
        waitUntil("nothing closed") { emptyText(root) == "您还没有已关闭订单" }
        // Store 2 gets one order to ship and eleven completed ones, so the completed list pages as
        // 10 and then 11.
        addOrders(1, storeId = 2, status = "PENDING_SHIPMENT")
        addOrders(11, storeId = 2)
        tap(root, R.id.list_order, 0)
        waitUntil("the order to ship") { emptyText(root) == null && rows(root).size == 1 }
        tap(root, R.id.list_order, 1)
        waitUntil("the completed orders") { emptyText(root) == null && list(root).count == 10 }
        scrollToEnd(list(root))
        waitUntil("their second page") { list(root).count == 11 }
        assertTrue("the list stays where it was scrolled", list(root).firstVisiblePosition > 0)
        tap(root, R.id.list_order, 2)
        waitUntil("nothing closed") { emptyText(root) == "您还没有已关闭订单" }
        // Coming back from the closed state reloads from page 1, so 10 rows show even though 11
        // had been loaded.
        tap(root, R.id.list_order, 1)
        waitUntil("the completed orders from page 1") { emptyText(root) == null && list(root).count == 10 }
    }
}
