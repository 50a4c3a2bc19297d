/*
 * Covers both lotteries, smash-egg and big wheel, by running the same two scenarios for each.
 * createdWithItsPrize builds an activity with one uploaded prize, starting from an empty list.
 * viewedClosedWithWinners opens a seeded activity read-only, lists its winners and closes it. The
 * create screens keep their prizes in the class-level arrayList of CreateSmashEgg or CreateWheel,
 * which the tests read directly for levels and the uploaded image.
 */
package com.gartenia.playwellshop.marketing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.activity.CreateSmashEgg
import com.gartenia.playwellshop.activity.activity.CreateSmashEggSetting
import com.gartenia.playwellshop.activity.activity.CreateWheel
import com.gartenia.playwellshop.activity.activity.SmashEggList
import com.gartenia.playwellshop.activity.activity.WheelList
import com.gartenia.playwellshop.activity.activity.WinList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.text.SimpleDateFormat

/** The smash-egg and big-wheel lotteries: list, create with a prize, view, close, winners. */
class LotteryTest : MarketingTest() {

    /**
     * Smash-egg saves activityType 2 and big wheel saves 1; the lambda lets the shared scenario
     * read the right screen's prize list.
     */
    @Test
    fun smashEggIsCreatedWithItsPrize() = createdWithItsPrize(SmashEggList::class.java, CreateSmashEgg::class.java, 2) { CreateSmashEgg.arrayList }

    @Test
    fun bigWheelIsCreatedWithItsPrize() = createdWithItsPrize(WheelList::class.java, CreateWheel::class.java, 1) { CreateWheel.arrayList }

    /**
     * Seeded activity 3 appears in the smash-egg list and activity 4 in the wheel list.
     */
    @Test
    fun smashEggIsViewedClosedAndShowsItsWinners() = viewedClosedWithWinners(SmashEggList::class.java, CreateSmashEgg::class.java, 3)

    @Test
    fun bigWheelIsViewedClosedAndShowsItsWinners() = viewedClosedWithWinners(WheelList::class.java, CreateWheel::class.java, 4)

    @Test
    fun createChecksItsFieldsAndTheFirstPrizeAndAddsUpToFourPrizes() {
        loginBoss()
        val create = start(CreateSmashEgg::class.java)
        fun submitSays(message: String) {
            click(create, R.id.btn_submit)
            assertEquals(message, lastToast())
        }
        // Each submit fails on the next missing field in order, with an end date before the start
        // treated as a failure, followed by the first prize's name, count and image.
        submitSays("请输入活动标题")
        type(create, R.id.activitytitle, "砸蛋")
        submitSays("请输入每天次数")
        type(create, R.id.meitiancishu, "1")
        submitSays("请输入中奖概率")
        type(create, R.id.gailv, "5")
        submitSays("请选择开始时间")
        pick(create, R.id.startdate, "2030-07-02")
        submitSays("请选择结束")
        pick(create, R.id.enddate, "2030-07-01")
        submitSays("结束时间不能小于开始时间")
        pick(create, R.id.enddate, "2030-07-09")
        submitSays("请输入奖品名称")
        prize(create).findViewById<EditText>(R.id.prizename).setText("贴纸")
        submitSays("请输入奖品数量")
        prize(create).findViewById<EditText>(R.id.prizecount).setText("9")
        submitSays("请上传奖品图片")

        // Each add appends the next level. At four prizes the add button hides, and the first
        // prize keeps its typed name and count.
        repeat(3) { click(create, R.id.add_model) }
        assertEquals(listOf(1, 2, 3, 4), CreateSmashEgg.arrayList.map { it.level })
        assertEquals(View.GONE, create.findViewById<View>(R.id.add_model).visibility)
        assertEquals(listOf("1等奖", "贴纸", "9"), texts(prize(create)).take(3))
        // After settle the table still holds its four rows, so no failed submit saved anything.
        settle(300)
        assertEquals(4, table("activities").size)
    }

    @Test
    fun listsReloadFromTheFirstPageOnReturn() {
        loginBoss()
        // Eleven copies each of activities 3 and 4, with ids 100 to 110 and 200 to 210, and of
        // winner 1, with ids 100 to 110, give each list more rows than the first number passed
        // below.
        repeat(11) { n ->
            table("activities").add(row("activities", 3).deepCopy().apply { addProperty("id", 100 + n) })
            table("activities").add(row("activities", 4).deepCopy().apply { addProperty("id", 200 + n) })
            table("winners").add(row("winners", 1).deepCopy().apply { addProperty("id", 100 + n) })
        }
        reloadsFromTheFirstPage(controller(SmashEggList::class.java), 10, 12)
        reloadsFromTheFirstPage(controller(WheelList::class.java), 10, 12)
        // WinList's numbers are one higher because its header counts as a row, as
        // viewedClosedWithWinners shows.
        reloadsFromTheFirstPage(controller(WinList::class.java, Intent().putExtra("id", "3")), 11, 14)
    }

    /**
     * Each call inflates a new row from the prize adapter instead of finding one already shown.
     */
    private fun prize(a: Activity, i: Int = 0): View = list(a).adapter.getView(i, null, list(a))

    private fun <L : Activity, C : Activity> createdWithItsPrize(listType: Class<L>, createType: Class<C>, activityType: Long,
                                                                prizes: () -> List<CreateSmashEggSetting.data>) {
        // This login's store starts with no activities, so the placeholder shows.
        loginBoss("sunli")
        val lists = controller(listType)
        val list = lists.get()
        waitUntil("empty list") { list.findViewById<View>(R.id.order_bg).visibility == View.VISIBLE }
        click(list, R.id.txt_head1)
        val create = start(createType, nextStarted()!!)
        type(create, R.id.activitytitle, "开业抽奖")
        type(create, R.id.meitiancishu, "3")
        type(create, R.id.gailv, "15")
        pick(create, R.id.startdate, "2030-07-01")
        pick(create, R.id.enddate, "2030-07-10")
        val prize = prize(create)
        prize.findViewById<EditText>(R.id.prizename).setText("拼图一套")
        prize.findViewById<EditText>(R.id.prizecount).setText("8")
        // The upload counts as finished once the first prize's prizeImg is non-empty; the saved
        // ticket's img must then equal the newest upload's URL.
        uploadPicture(prize.findViewById(R.id.prizeimg)) { prizes()[0].prizeImg.isNotEmpty() }
        click(create, R.id.btn_submit)
        waitUntil("saved") { create.isFinishing }
        val saved = table("activities").last()
        assertEquals(activityType, saved["activityType"].asLong)
        // The per-day count and probability are saved in setting, and the prize name, count and
        // image in ticket.
        assertEquals(listOf("3", "15"), listOf("dayMax", "probability").map { saved["setting"].asJsonObject[it].asString })
        val ticket = saved["ticket"].asJsonObject
        assertEquals(listOf("拼图一套", "8", table("uploads").last()["url"].asString), listOf("ticketName", "count", "img").map { ticket[it].asString })

        lists.pause().resume()
        waitUntil("the new activity") { rowCount(list) == 1 }
        // Once a row exists the placeholder hides and the smart view shows.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.order_bg, R.id.smart).map { list.findViewById<View>(it).visibility })
        assertEquals(listOf("开业抽奖", "活动期限：2030-07-01至2030-07-10", "已中奖：0", "奖品：拼图一套"), row(list, 0))
    }

    private fun <L : Activity, C : Activity> viewedClosedWithWinners(listType: Class<L>, createType: Class<C>, id: Long) {
        loginBoss()
        val list = start(listType)
        waitUntil("activities") { rowCount(list) == 1 }
        val seeded = row("activities", id)
        val ticket = seeded["ticket"].asJsonObject
        // The expected period is built from the seeded start and end times with the same day
        // formatter.
        val period = "活动期限：${day(seeded["startTime"].asLong)}至${day(seeded["endTime"].asLong)}"
        assertEquals(listOf(seeded["activityName"].asString, period, "已中奖：2", "奖品：" + ticket["ticketName"].asString), row(list, 0))

        val view = start(createType, open(list, 0))
        val setting = seeded["setting"].asJsonObject
        assertEquals(listOf(seeded["activityName"].asString, setting["dayMax"].asString, setting["probability"].asString, day(seeded["startTime"].asLong)),
            listOf(R.id.activitytitle, R.id.meitiancishu, R.id.gailv, R.id.startdate).map { text(view, it) })
        assertFalse(view.findViewById<View>(R.id.gailv).isEnabled)
        assertEquals(listOf("1等奖", ticket["ticketName"].asString, ticket["count"].asString), texts(prize(view)).take(3))

        click(view, R.id.gaikuang)
        val winners = start(WinList::class.java, nextStarted()!!)
        // Three rows are the header plus this activity's two seeded winners, matching the winner
        // count of 2 in the list row.
        waitUntil("winners") { rowCount(winners) == 3 }
        val newest = table("winners").filter { it["activityId"].asLong == id }.maxByOrNull { it["winTime"].asLong }!!
        assertEquals(listOf("中奖时间", "中奖用户", "手机号"), row(winners, 0))
        // Row 1 is this activity's newest win, so winners are listed latest first, with times
        // shown as yyyy-MM-dd HH:mm.
        assertEquals(listOf(SimpleDateFormat("yyyy-MM-dd HH:mm").format(newest["winTime"].asLong), newest["userName"].asString, newest["tel"].asString), row(winners, 1))

        closeActivity(view)
        waitUntil("closed") { view.isFinishing }
        // Closing sets activityState to 1, as it does for coupons.
        assertEquals("1", row("activities", id)["activityState"].asString)
    }
}
