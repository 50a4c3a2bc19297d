/*
 * Follows the home tab from MainActivity through TabActivity's create_activity button to
 * CreateActivity. It then checks all seven activity cards: their titles, the opening of each
 * description, the action label and the screen each card starts.
 */
package com.gartenia.playwellshop.marketing

import android.widget.ListView
import com.gartenia.playwellshop.MainActivity
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.TabActivity
import com.gartenia.playwellshop.activity.activity.CouponList
import com.gartenia.playwellshop.activity.activity.MsgGrounSend
import com.gartenia.playwellshop.activity.activity.RecommendList
import com.gartenia.playwellshop.activity.activity.SmashEggList
import com.gartenia.playwellshop.activity.activity.WheelList
import com.gartenia.playwellshop.activity.head.BroadCastSystem
import com.gartenia.playwellshop.activity.head.CreateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The catalogue of marketing activities, reached from the home tab. */
class CatalogueTest : MarketingTest() {

    @Test
    fun homeTabOpensTheCatalogueWhoseCardsOpenTheirLists() {
        loginAs("boss")
        start(MainActivity::class.java)
        click(start(TabActivity::class.java, nextStarted()!!), R.id.create_activity)
        val catalogue = start(CreateActivity::class.java, nextStarted()!!)
        val cards = catalogue.findViewById<ListView>(R.id.list_activity)
        val shown = (0 until cards.adapter.count).map { texts(cards.adapter.getView(it, null, cards)) }
        assertEquals(listOf("直播引流", "砸金蛋抽奖", "大转盘抽奖", "推荐有礼", "发优惠券", "红包裂变券", "短信群发"), shown.map { it[0] })
        // each card has its own description
        val starts = listOf("门店实时直播", "顾客到店扫码", "获得潜在客户微信", "让好友和顾客推荐顾客", "发放内部优惠券", " 现金红包刺激", " 活动通知")
        // Descriptions are compared by prefix only, cut to the length of each expected start,
        // leading spaces included.
        assertEquals(starts, shown.mapIndexed { i, card -> card[1].take(starts[i].length) })
        // The first five cards share one action label and the last two share another.
        assertEquals(List(5) { "立即设置" } + List(2) { "即将上线" }, shown.map { it[3] })

        // Each card is clicked in turn. The sixth starts nothing, so its entry is null, while the
        // seventh still opens MsgGrounSend.
        val opened = (0 until 7).map { shadowOf(cards).performItemClick(it); nextStarted()?.component?.className }
        assertEquals(listOf(BroadCastSystem::class.java.name, SmashEggList::class.java.name, WheelList::class.java.name,
            RecommendList::class.java.name, CouponList::class.java.name, null, MsgGrounSend::class.java.name), opened)
    }
}
