/*
 * Tests coupon activities through CouponList and CreateCoupon. CreateCoupon either creates a
 * coupon or, when opened from a list row, shows one read-only with share and close actions. Saved
 * coupons are checked in the server's activities table, whose ticket object holds the type,
 * amounts and validity. The list reloads when its controller is paused and resumed, which is how
 * each test sees its changes.
 */
package com.gartenia.playwellshop.marketing

import android.view.View
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.activity.CouponList
import com.gartenia.playwellshop.activity.activity.CreateCoupon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/** Coupon activities: the list, creating one, viewing, closing and sharing it. */
class CouponTest : MarketingTest() {

    @Test
    fun couponCreatedFromTheEmptyListShowsInIt() {
        // This login's store has no coupons yet, so the empty placeholder shows first.
        loginBoss("sunli")
        val coupons = controller(CouponList::class.java)
        val list = coupons.get()
        waitUntil("empty list") { list.findViewById<View>(R.id.order_bg).visibility == View.VISIBLE }
        click(list, R.id.txt_head1)
        val create = start(CreateCoupon::class.java, nextStarted()!!)
        type(create, R.id.activitytitle, "满50减5")
        // Choosing this option saves ticketType 0, together with price and threshold.
        click(create, R.id.daijinquan_ll)
        type(create, R.id.youhuijine, "5")
        type(create, R.id.shiyongmenkan, "50")
        type(create, R.id.count, "20")
        pick(create, R.id.startdate, "2030-05-01")
        pick(create, R.id.enddate, "2030-05-31")
        click(create, R.id.btn_submit)
        waitUntil("saved") { create.isFinishing }
        assertEquals("活动创建成功", lastToast())
        val saved = table("activities").last()
        assertEquals(2L, saved["storeId"].asLong)
        assertEquals("0", saved["sendType"].asString)
        val ticket = saved["ticket"].asJsonObject
        // Fixed dates save validityType 0; the second create test shows the days option saving 1,
        // with day in place of the dates.
        assertEquals(listOf("0", "5", "50", "20", "0"), listOf("ticketType", "price", "thresholdPrice", "count", "validityType").map { ticket[it].asString })

        coupons.pause().resume()
        waitUntil("the new coupon") { rowCount(list) == 1 }
        assertEquals(View.GONE, list.findViewById<View>(R.id.order_bg).visibility)
        assertEquals(listOf("5", "优惠券", "满50减5", "满50可用", "有效期：2030-05-01-2030-05-31", "20张", "剩余20张"), row(list, 0))
    }

    @Test
    fun couponIsViewedSharedAndClosed() {
        loginBoss()
        val coupons = controller(CouponList::class.java)
        val list = coupons.get()
        waitUntil("coupons") { rowCount(list) == 1 }
        // open yields the intent that tapping row 0 fires, carrying the seeded coupon.
        val view = start(CreateCoupon::class.java, open(list, 0))
        assertEquals(listOf("新客满100减10", "优惠金额", "10", "100", "100"), listOf(R.id.activitytitle, R.id.youhuijine_title, R.id.youhuijine, R.id.shiyongmenkan, R.id.count).map { text(view, it) })
        assertFalse(view.findViewById<View>(R.id.activitytitle).isEnabled)
        assertEquals(day(row("activities", 1)["startTime"].asLong), text(view, R.id.startdate))
        assertEquals(listOf("分享", "下架"), listOf(text(view, R.id.txt_head1), text(view, R.id.ben_tv)))

        click(view, R.id.txt_head1)
        // no WeChat here: the SDK gets the request and refuses it
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq") })

        closeActivity(view)
        waitUntil("closed") { view.isFinishing }
        // Closing sets the seeded row's activityState to 1.
        assertEquals("1", row("activities", 1)["activityState"].asString)
        coupons.pause().resume()
        waitUntil("closed mark") { row(list, 0).contains("已下架") }
    }

    @Test
    fun createChecksItsFieldsAndDateOrderThenSavesDaysAndDiscount() {
        loginBoss()
        val create = start(CreateCoupon::class.java)
        val before = table("activities").size
        fun submitSays(message: String) {
            click(create, R.id.btn_submit)
            assertEquals(message, lastToast())
        }
        submitSays("请输入活动标题")
        type(create, R.id.activitytitle, "全场九五折")
        submitSays("请输入优惠金额")
        type(create, R.id.youhuijine, "95")
        submitSays("请输入使用门槛")
        type(create, R.id.shiyongmenkan, "0")
        submitSays("请选择开始时间")
        pick(create, R.id.startdate, "2030-05-10")
        submitSays("请选择结束")
        pick(create, R.id.enddate, "2030-05-09")
        submitSays("结束时间不能小于开始时间")
        // Switching to a set number of days drops the date-order check, so the next failure asks
        // for the day count.
        click(create, R.id.zhidingtianshu_ll)
        submitSays("请输入活动天数")
        settle(300)
        // After settle, none of the failed submits has added a row.
        assertEquals(before, table("activities").size)

        type(create, R.id.tianshu_et, "7")
        type(create, R.id.count, "30")
        // This option stores sendType 1, where the first test saved 0.
        click(create, R.id.xinkezhuanxiang)
        click(create, R.id.btn_submit)
        waitUntil("saved") { create.isFinishing }
        val saved = table("activities").last()
        assertEquals("1", saved["sendType"].asString)
        val ticket = saved["ticket"].asJsonObject
        // No coupon type was clicked, so the default saves ticketType 1 and stores the typed 95 as
        // discount; the days option saves validityType 1 with day 7.
        assertEquals(listOf("1", "95", "1", "7"), listOf("ticketType", "discount", "validityType", "day").map { ticket[it].asString })
    }

    @Test
    fun listLoadsMoreAndReloadsFromTheFirstPageOnReturn() {
        loginBoss()
        // One seeded coupon plus eleven copies with ids 100 to 110 make 12 in all, the total
        // passed along with 10 to the shared reload check.
        repeat(11) { n -> server.table("activities").add(row("activities", 1).deepCopy().apply { addProperty("id", 100 + n) }) }
        reloadsFromTheFirstPage(controller(CouponList::class.java), 10, 12)
    }
}
