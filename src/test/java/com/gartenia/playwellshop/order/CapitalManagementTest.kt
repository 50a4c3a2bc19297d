package com.gartenia.playwellshop.order

import android.widget.ListView
import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.order.CaptialManagement
import com.gartenia.playwellshop.view.MySwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test

/** Capital management, opened from the income tab's link: income, balance and the completed orders. */
class CapitalManagementTest : OrderShopTest() {

    @Test
    fun showsIncomeBalanceAndTheCompletedOrders() {
        row("orders", 5).addProperty("freight", 1234112.89) // a figure a float can't hold to the cent
        openIncomeTab().mview.findViewById<TextView>(R.id.management).performClick()
        val intent = nextStarted()!!
        assertEquals(CaptialManagement::class.java.name, intent.component!!.className)
        val capital = start(CaptialManagement::class.java, intent)
        val root = capital.window.decorView
        fun text(id: Int) = capital.findViewById<TextView>(id).text.toString()
        val list = capital.findViewById<ListView>(R.id.list_capital)
        // completed orders 5, 6, 7 are credited; paid orders 2, 3, 4 are not yet
        waitUntil("the figures and orders") { text(R.id.income) == "1234567.89" && text(R.id.balance) == "670.00" && rows(root, list).size == 3 }
        assertEquals(listOf("城堡大颗粒积木", "￥299.0"), rows(root, list)[0].subList(2, 4))
        addOrders(18) // 21 completed orders
        pull(capital.findViewById<MySwipeRefreshLayout>(R.id.smart))
        waitUntil("page 1") { list.count == 10 }
        scrollToEnd(list)
        waitUntil("page 2 where the list was scrolled") { list.count == 20 && list.firstVisiblePosition > 0 }
    }
}
