package com.gartenia.playwellshop.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.ShopTest
import com.gartenia.playwellshop.TabActivity
import com.gartenia.playwellshop.activity.order.OrderProfit
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Helpers for the order screens' tests: open the income tab, read and tap lists, grids and rows. */
@Config(qualifiers = "h1600dp") // tall enough to show a few order rows at once
abstract class OrderShopTest : ShopTest() {

    /** The order income tab: TabActivity as MainActivity starts it for a boss, on its second page. */
    fun openIncomeTab(): OrderProfit {
        saveStoreInfo(loginAs("boss"))
        val tabs = start(TabActivity::class.java, Intent().putExtra("identify", "boss"))
        tabs.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        return tabs.supportFragmentManager.fragments.filterIsInstance<OrderProfit>().first()
    }

    /** Lets answers arrive and the screen lay out (list rows exist only after a layout pass). */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun list(root: View): ListView = root.findViewById(R.id.list_order_manager)

    /** The texts of each order row the list shows; none while the list or its container is hidden. */
    fun rows(root: View, list: ListView = list(root)): List<List<String>> {
        frame()
        var v: View = list
        while (v !== root) {
            if (v.visibility != View.VISIBLE) return emptyList()
            v = v.parent as View
        }
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    /** The order number of each row the list shows (the product name where a row has none). */
    fun sns(root: View, list: ListView = list(root)): List<String> =
        rows(root, list).map { row -> row.firstOrNull { it.startsWith("订单编号") }?.filter(Char::isDigit) ?: row[1] }

    /** The shown empty-state text, or null while the empty panel is hidden. */
    fun emptyText(root: View): String? =
        if (root.findViewById<View>(R.id.order_bg).visibility == View.VISIBLE) root.findViewById<TextView>(R.id.txt_status).text.toString() else null

    fun labels(root: View, grid: Int): List<String> = texts(root.findViewById<GridView>(grid))

    fun tap(root: View, grid: Int, position: Int) {
        root.findViewById<GridView>(grid).performItemClick(null, position, position.toLong())
    }

    /** Taps [view] in the list's row [position] (R.id.order opens the details, R.id.send ships). */
    fun tapRow(root: View, position: Int, view: Int, list: ListView = list(root)) {
        frame()
        list.getChildAt(position - list.firstVisiblePosition).findViewById<View>(view).performClick()
    }

    /** Confirms the shipping popup (its "确定"). */
    fun confirm(popup: PopupWindow) = popup.contentView.findViewById<View>(R.id.enter).performClick()

    /** Scrolls the list to its last row and lets it settle, which asks for the next page. */
    fun scrollToEnd(list: ListView) {
        list.setSelection(list.count - 1)
        frame()
        shadowOf(list).onScrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
    }

    /** Adds [count] copies of order 5 (completed) to store [storeId] on the server, in [status]. */
    fun addOrders(count: Int, storeId: Int = 1, status: String = "COMPLETED") {
        val orders = server.table("orders")
        val template = row("orders", 5)
        repeat(count) {
            val id = orders.maxOf { o -> o["id"].asInt } + 1
            orders.add(template.deepCopy().apply {
                addProperty("id", id); addProperty("storeId", storeId); addProperty("sn", "2024070100$id")
                addProperty("status", status); addProperty("createdDate", template["createdDate"].asLong - id * 60000L)
            })
        }
    }

    fun status(id: Long): String = row("orders", id)["status"].asString

}
