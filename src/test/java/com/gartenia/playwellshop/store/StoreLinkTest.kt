/*
 * Covers the invitation-link screen for a store with quota and for one without, plus the
 * invitation-records screen it opens. applyForQuota types into the popup's quota field and
 * confirms. The popup must already be open, either from the add-quota tap or from the dialog's
 * positive button. The first test checks the link against the stores row, the clipboard, a quota
 * rise from 2 to 5 and two record rows. The second checks the no-quota dialog, the refusal of an
 * empty quota, and the records list replacing the empty background after a pull.
 */
package com.gartenia.playwellshop.store

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.InvitationRecord
import com.gartenia.playwellshop.activity.management.StoreLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Invitation link and quota (job 8): apply, copy, apply for quota, share; the records list, shown again once it has rows. */
class StoreLinkTest : StoreScreens() {

    /**
     * Reads screen.popWindow directly, so the popup has to exist before this is called.
     */
    private fun applyForQuota(screen: StoreLink, quota: String) {
        val popup = screen.popWindow.contentView
        popup.findViewById<EditText>(R.id.quota).setText(quota)
        click(popup.findViewById<View>(R.id.enter))
    }

    @Test
    fun bossGetsCopiesAndSharesTheLinkAndAppliesForQuota() {
        saveStoreInfo(loginAs("boss"))
        val screen = start(StoreLink::class.java)
        val link = screen.findViewById<TextView>(R.id.linkname)
        val quota = screen.findViewById<TextView>(R.id.txt_quota)
        waitUntil("link") { link.text.isNotEmpty() && quota.text.isNotEmpty() }
        assertEquals(row("stores", 1)["quotaLink"].asString, link.text.toString())
        assertEquals("您的账号当前只有2个店铺邀请名额", quota.text.toString())

        click(screen, R.id.copy)
        assertEquals("链接已复制粘贴板", lastToast())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())

        // With quota left, sharing opens no dialog.
        click(screen, R.id.fenxiang)
        assertNull(ShadowDialog.getLatestDialog())

        click(screen, R.id.add_quoda)
        applyForQuota(screen, "3")
        // 2 existing plus 3 applied for gives 5, both on screen and in store 1's row.
        waitUntil("quota") { quota.text.contains("5") }
        assertEquals("名额申请成功", lastToast())
        assertEquals(5L, row("stores", 1)["quota"].asLong)

        click(screen, R.id.txt_head1)
        val records = opened(InvitationRecord::class.java)
        val list = records.findViewById<ListView>(R.id.list_invitation_record)
        waitUntil("records") { list.adapter.count == 2 }
        // Each row shows a name and then a phone number, so flattening two rows gives four texts.
        assertEquals(listOf("sunli", "13800000005", "newboss", "13800000003"), rows(list).flatMap { texts(it) })
    }

    @Test
    fun withoutQuotaSharingOffersToApplyAndAnEmptyQuotaIsRefused() {
        saveStoreInfo(loginAs("sunli"))
        val screen = start(StoreLink::class.java)
        waitUntil("quota") { screen.findViewById<TextView>(R.id.txt_quota).text.isNotEmpty() }
        click(screen, R.id.fenxiang)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("您当前没有邀请名额,请先申请邀请名额", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        // Gives the dialog time to close and the popup time to show before the popup is checked.
        settle(100)
        assertTrue(screen.popWindow.isShowing)
        applyForQuota(screen, "")
        waitUntil("refusal") { lastToast() == "请输入正确的名额数量" }
        // Store 2's quota stays 0 after the refused request.
        assertEquals(0L, row("stores", 2)["quota"].asLong)

        click(screen, R.id.txt_head1)
        val records = opened(InvitationRecord::class.java)
        waitUntil("empty records") { records.findViewById<View>(R.id.order_bg).visibility == View.VISIBLE }
        assertEquals(View.GONE, records.findViewById<View>(R.id.list_invitation_record).visibility)
        row("accounts", 3).addProperty("inviterStoreId", 2) // a shop registers through the link
        // The newly linked account shows up only after a pull-to-refresh; the open screen is not
        // expected to reload on its own.
        pull(records.findViewById(R.id.smart))
        waitUntil("the record shown") { records.findViewById<View>(R.id.list_invitation_record).visibility == View.VISIBLE }
        assertEquals(View.GONE, records.findViewById<View>(R.id.order_bg).visibility)
    }
}
