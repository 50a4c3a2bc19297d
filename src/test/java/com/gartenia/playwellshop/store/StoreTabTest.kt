/*
 * Starts the tab screen on its store tab and taps that tab's entries. The agreement entry opens
 * the agreement screen, whose back icon finishes it. A staff login gets a permission toast for
 * three entries, and no screen starts for them. The invitation-link entry still opens for staff.
 */
package com.gartenia.playwellshop.store

import android.view.View
import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.StoreLink
import com.gartenia.playwellshop.activity.management.Xieyi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The store tab's entries to these screens: the agreement (job 11), and what staff may open. */
class StoreTabTest : StoreScreens() {

    @Test
    fun agreementOpensFromTheStoreTab() {
        saveStoreInfo(loginAs("boss"))
        click(storeTab("boss").findViewById<View>(R.id.xieyi))
        val agreement = opened(Xieyi::class.java)
        assertEquals("声明与注册协议", agreement.findViewById<TextView>(R.id.txt_head).text)
        assertTrue(texts(agreement.window.decorView).any { it.contains("店铺资料、商品信息真实") })
        click(agreement, R.id.icon_back)
        assertTrue(agreement.isFinishing)
    }

    @Test
    fun staffCannotOpenClerksProfileOrPaymentSettings() {
        saveStoreInfo(loginAs("staff"))
        val tab = storeTab("staff")
        // For each refused entry, nextStarted returning null shows the tap started no screen.
        for (entry in listOf(R.id.management, R.id.message, R.id.config)) {
            click(tab.findViewById<View>(entry))
            assertEquals("你当前权限不足", lastToast())
            assertNull(nextStarted())
        }
        click(tab.findViewById<View>(R.id.link))
        assertEquals(StoreLink::class.java.name, nextStarted()!!.component!!.className)
    }
}
