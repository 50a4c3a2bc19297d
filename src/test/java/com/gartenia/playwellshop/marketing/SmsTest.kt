/*
 * Opens SMS group send from the create-activity catalogue and checks who receives a text.
 * openFromCatalogue clears the static member list, taps the card at position 6, starts the screen
 * from the intent that tap fires and waits for four member rows. One test selects two members and
 * sends, then checks the single sms row. The other sends with nobody selected and checks that the
 * screen refuses and stays open.
 */
package com.gartenia.playwellshop.marketing

import android.widget.ListView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.activity.MsgGrounSend
import com.gartenia.playwellshop.activity.head.CreateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** SMS group send, from the catalogue's 短信群发 card. */
class SmsTest : MarketingTest() {

    private fun openFromCatalogue(): MsgGrounSend {
        MsgGrounSend.arrayList.clear() // the member list is static: start as a fresh process does
        val cards = start(CreateActivity::class.java).findViewById<ListView>(R.id.list_activity)
        shadowOf(cards).performItemClick(6)
        val send = start(MsgGrounSend::class.java, nextStarted()!!)
        waitUntil("members") { rowCount(send) == 4 }
        return send
    }

    @Test
    fun chosenMembersGetTheText() {
        loginBoss()
        val send = openFromCatalogue()
        assertEquals(listOf("陈晨", "13900000001"), row(send, 0))
        // Clicking the drawn views of rows 0 and 2 selects those two members. The sms row then
        // lists their mobiles in row order, 13900000001 and 13900000003.
        list(send).adapter.getView(0, null, list(send)).performClick()
        list(send).adapter.getView(2, null, list(send)).performClick()
        type(send, R.id.content, "周末全场八折")
        // The header button sends. The screen closes only after the send has been answered.
        click(send, R.id.txt_head1)
        waitUntil("sent") { send.isFinishing }
        assertEquals("短信已发送", lastToast())
        val sms = table("sms").single()
        assertEquals("周末全场八折", sms["content"].asString)
        assertEquals(listOf("13900000001", "13900000003"), sms["mobiles"].asJsonArray.map { it.asString })
    }

    @Test
    fun sendingToNobodyIsRefusedAndTheScreenStays() {
        loginBoss()
        val send = openFromCatalogue()
        type(send, R.id.content, "周末全场八折")
        click(send, R.id.txt_head1)
        // A refusal leaves the screen open, so the wait is on the toast, not on finishing.
        waitUntil("refused") { lastToast() == "请选择接收短信的会员" }
        assertFalse(send.isFinishing)
        // Nothing reaches the server when no member is chosen.
        assertEquals(0, table("sms").size)
    }
}
