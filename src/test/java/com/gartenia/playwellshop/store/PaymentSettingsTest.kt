/*
 * Drives the payment-settings screen through a first submission and through a resubmission after
 * rejection. It checks the toasts, whether save is enabled and the wxSecrekeys rows the screen
 * writes. The audit field steers what the screen allows: 0 after any submit, and the second test
 * sets store 1's row to 2 to unlock editing. shown reads merchant number, key and status tip in
 * that fixed order, so every assertion compares a three-item list.
 */
package com.gartenia.playwellshop.store

import android.view.View
import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.CaozuoLiuCheng
import com.gartenia.playwellshop.activity.management.CollectionConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Payment settings (job 10): show and save the merchant number and key; the help page. */
class PaymentSettingsTest : StoreScreens() {

    /**
     * Index 2 is the status tip. The tests wait on it, or on index 0, because the stored settings
     * fill in after the screen has started.
     */
    private fun shown(screen: CollectionConfiguration) =
        listOf(R.id.business_num, R.id.business_password, R.id.tips).map { screen.findViewById<TextView>(it).text.toString() }

    @Test
    fun bossSubmitsTheMerchantSettingsAndOpensTheHelp() {
        loginAs("sunli")
        val screen = start(CollectionConfiguration::class.java)
        settle()
        // This store has no settings row yet, so all three fields start empty.
        assertEquals(listOf("", "", ""), shown(screen))
        type(screen, R.id.business_num, "1900000222")
        type(screen, R.id.business_password, "key&for=sunli")
        click(screen, R.id.save)
        waitUntil("settings saved") { screen.isFinishing }
        assertEquals("提交成功，请等待审核", lastToast())
        // single fails if the submit wrote no row or more than one row for store 2.
        val saved = table("wxSecrekeys").single { it["storeId"].asLong == 2L }
        assertEquals(listOf("1900000222", "key&for=sunli", "0"), listOf("mchId", "key", "audit").map { saved[it].asString })

        val again = start(CollectionConfiguration::class.java)
        waitUntil("settings shown") { shown(again)[0].isNotEmpty() }
        // Audit is 0 after a submit, so reopening shows the under-review tip and disables save.
        assertEquals(listOf("1900000222", "key&for=sunli", "收款信息审核中，不能进行操作"), shown(again))
        assertFalse(again.findViewById<View>(R.id.save).isEnabled)

        click(again, R.id.showliucheng)
        val help = opened(CaozuoLiuCheng::class.java)
        assertEquals("操作流程", help.findViewById<TextView>(R.id.txt_head).text)
        assertTrue(texts(help.window.decorView).any { it.contains("API密钥") })
    }

    @Test
    fun onlyRejectedSettingsCanBeChangedAndTheyAreUpdatedInPlace() {
        loginAs("boss")
        val approved = start(CollectionConfiguration::class.java)
        waitUntil("settings shown") { shown(approved)[2].isNotEmpty() }
        assertEquals("收款信息审核通过", shown(approved)[2])
        assertFalse(approved.findViewById<View>(R.id.save).isEnabled)

        // Marks store 1's settings as rejected (audit 2) before a new screen starts. The screen
        // started earlier keeps its approved state.
        row("wxSecrekeys", 1).addProperty("audit", 2)
        val screen = start(CollectionConfiguration::class.java)
        waitUntil("rejected") { shown(screen)[2] == "收款信息审核不通过，请重新提交" }
        assertTrue(screen.findViewById<View>(R.id.save).isEnabled)
        type(screen, R.id.business_password, "new-key")
        click(screen, R.id.save)
        waitUntil("settings updated") { screen.isFinishing }
        assertEquals("修改成功，请等待审核", lastToast())
        // Still one row: the change rewrites row 1 in place, keeps its mchId and resets audit to
        // 0.
        assertEquals(1, table("wxSecrekeys").size)
        assertEquals(listOf("1900000109", "new-key", "0"), listOf("mchId", "key", "audit").map { row("wxSecrekeys", 1)[it].asString })
    }
}
