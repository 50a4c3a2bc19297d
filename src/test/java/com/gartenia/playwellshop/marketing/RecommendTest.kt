/*
 * Drives the recommend-with-gift screens as a logged-in owner and checks them against the server's
 * tables. One test walks the create form through its validation toasts in order, then reads the
 * saved activity back from the activities table and from the reloaded list. Another seeds eleven
 * extra rows per table and checks that each list reloads only its first page on return. The third
 * follows a seeded activity from the list to its view, its sharers and one sharer's orders. Checks
 * that follow a request go through waitUntil, because answers arrive asynchronously.
 */
package com.gartenia.playwellshop.marketing

import android.content.Intent
import android.view.View
import android.widget.ListView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.activity.CreateRecommend
import com.gartenia.playwellshop.activity.activity.RecommendList
import com.gartenia.playwellshop.activity.activity.ShareWinList
import com.gartenia.playwellshop.activity.activity.ShareWinOrderList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Recommend-with-gift: the list, creating one, viewing it, its sharers and a sharer's orders. */
class RecommendTest : MarketingTest() {

    @Test
    fun recommendActivityIsCreatedAfterItsChecks() {
        // sunli starts with no activities, so the list first shows its empty panel and the create
        // form opens blank.
        loginBoss("sunli")
        val lists = controller(RecommendList::class.java)
        val list = lists.get()
        // The header button is tapped only after the first load has finished, which the empty
        // panel marks.
        waitUntil("empty list") { list.findViewById<View>(R.id.order_bg).visibility == View.VISIBLE }
        // The header tap starts CreateRecommend, and nextStarted hands back that intent so the
        // form can be started for real.
        click(list, R.id.txt_head1)
        val create = start(CreateRecommend::class.java, nextStarted()!!)
        // Each call taps submit and expects the toast for the first field still missing, so the
        // type and pick calls below must follow the order in which the form validates.
        fun submitSays(message: String) {
            click(create, R.id.btn_submit)
            assertEquals(message, lastToast())
        }
        submitSays("请输入活动标题")
        type(create, R.id.activitytitle, "老带新")
        submitSays("请输入奖品名称")
        type(create, R.id.jpname, "积木一盒")
        submitSays("请输入奖品内容")
        type(create, R.id.jpcontent, "推荐两位好友下单")
        submitSays("请选择开始时间")
        pick(create, R.id.startdate, "2030-06-01")
        submitSays("请选择结束")
        // Picking the same day as the start gives a one-day activity.
        pick(create, R.id.enddate, "2030-06-01")
        click(create, R.id.btn_submit)
        // The screen finishes only once the save has succeeded, so this wait also covers the
        // server round trip.
        waitUntil("saved") { create.isFinishing }
        // The new activity is appended, so it is the table's last row.
        val saved = table("activities").last()
        assertEquals(3L, saved["activityType"].asLong)
        assertEquals(saved["startTime"], saved["endTime"]) // a one-day activity passes the date check
        assertEquals("积木一盒", saved["ticket"].asJsonObject["ticketName"].asString)
        assertEquals("推荐两位好友下单", saved["ticket"].asJsonObject["explain"].asString)

        // Pausing and resuming the list makes it load again, which brings in the new row.
        lists.pause().resume()
        waitUntil("the new activity") { rowCount(list) == 1 }
        // Once a row exists, the empty panel is hidden and the list container is shown.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.order_bg, R.id.smart).map { list.findViewById<View>(it).visibility })
        // The period line is built from both picked dates, and the prize line from the prize name.
        assertEquals(listOf("老带新", "活动期限：2030-06-01至2030-06-01", "奖品：积木一盒"), row(list, 0))
    }

    @Test
    fun listsReloadFromTheFirstPageOnReturn() {
        loginBoss()
        // Each of the eleven copies gets an id from 100 to 110, so it does not clash with the
        // seeded rows.
        repeat(11) { n ->
            table("activities").add(row("activities", 2).deepCopy().apply { addProperty("id", 100 + n) })
            table("sharers").add(row("sharers", 1).deepCopy().apply { addProperty("id", 100 + n) })
            table("orders").add(row("orders", 5).deepCopy().apply { addProperty("id", 100 + n) })
        }
        // Pages hold ten rows. The owner's 12 activities load as 10 and then 12.
        reloadsFromTheFirstPage(controller(RecommendList::class.java), 10, 12)
        // The sharer list draws a header row above its 13 sharers, so it shows 11 rows and then
        // 14.
        reloadsFromTheFirstPage(controller(ShareWinList::class.java, Intent().putExtra("id", "2")), 11, 14)
        // This sharer's 13 orders load as 10 and then 13.
        reloadsFromTheFirstPage(controller(ShareWinOrderList::class.java, Intent().putExtra("activityId", "2").putExtra("sharedMemberId", "101")), 10, 13)
    }

    @Test
    fun recommendActivityShowsItsSharersAndTheirOrders() {
        loginBoss()
        val list = start(RecommendList::class.java)
        waitUntil("activities") { rowCount(list) == 1 }
        // Opening a row starts CreateRecommend in view mode. The header reads as viewing, the
        // fields are filled and the prize content cannot be edited.
        val view = start(CreateRecommend::class.java, open(list, 0))
        // The start date is shown as yyyy-MM-dd, so the expected text is formatted from the seeded
        // row's epoch millis with day().
        assertEquals(listOf("查看推荐有礼活动", "推荐好友有礼", "玩具收纳盒", day(row("activities", 2)["startTime"].asLong)),
            listOf(R.id.txt_head, R.id.activitytitle, R.id.jpname, R.id.startdate).map { text(view, it) })
        assertFalse(view.findViewById<View>(R.id.jpcontent).isEnabled)

        // The gaikuang view starts the sharer list for this activity.
        click(view, R.id.gaikuang)
        val sharers = start(ShareWinList::class.java, nextStarted()!!)
        waitUntil("sharers") { rowCount(sharers) == 3 }
        // Row 0 is the column header, not a sharer.
        assertEquals(listOf("分享人", "联系方式", "累计分享销售额", "订单列表"), row(sharers, 0))
        assertEquals(listOf("刘洋", "13900000002", "97.00", "查看"), row(sharers, 1))
        assertEquals(listOf("陈晨", "13900000001", "366.00", "查看"), row(sharers, 2))

        // Clicking look in the drawn view of row 2 (陈晨) starts that sharer's order list.
        list(sharers).adapter.getView(2, null, list(sharers)).findViewById<View>(R.id.look).performClick()
        val orders = start(ShareWinOrderList::class.java, nextStarted()!!)
        waitUntil("orders") { rowCount(orders) == 2 }
        val order = list(orders).adapter.getView(0, null, list(orders))
        assertEquals(listOf("订单号：202406010005", "陈晨        13900000001"), texts(order).take(2))
        // Each order row holds its own ListView of the order's items.
        val items = order.findViewById<ListView>(R.id.listview)
        assertEquals(listOf("城堡大颗粒积木", "城堡-200粒", "¥299.00", "1件"), texts(items.adapter.getView(0, null, items)).take(4))
        // The item row's last text carries both the consumed amount and the paid amount.
        assertEquals("消费金额：299.00元   ｜   实付：307.00元", texts(items.adapter.getView(0, null, items)).last())
    }
}
