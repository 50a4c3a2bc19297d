/*
 * Drives the clerk list and the add or edit clerk screen against the test server's accounts table.
 * The rows helper used here returns row views, so single fields and buttons are read or tapped
 * inside each row. Adding a clerk is checked by logging in as the new clerk. Editing is checked by
 * logging in with the old password. Enabling and disabling are checked both in the server row and
 * in the screen's own arrayList, including when the server refuses.
 */
package com.gartenia.playwellshop.store

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.gartenia.playwellshop.MainActivity
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.AddClerk
import com.gartenia.playwellshop.activity.management.ClerkManagement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Clerks (job 7): list, add (who then logs in as staff), edit, disable with confirmation, enable. */
class ClerksTest : StoreScreens() {

    /**
     * Reads one TextView from each row, so names and phones are compared column by column.
     */
    private fun shown(list: ListView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun bossAddsAClerkWhoThenLogsInAsStaff() {
        loginAs("boss")
        // The controller is kept so the screen can be paused and resumed, which reloads the list
        // after the add.
        val controller = Robolectric.buildActivity(ClerkManagement::class.java, Intent(app, ClerkManagement::class.java)).setup()
        val screen = controller.get()
        val list = screen.findViewById<ListView>(R.id.list_clerk)
        // The adapter may be null until the first reply arrives, hence the safe call.
        waitUntil("clerks") { list.adapter?.count == 2 }
        assertEquals(listOf("周琪", "李小红"), shown(list, R.id.name))
        assertEquals(listOf("13800000004", "13800000002"), shown(list, R.id.phone))

        click(screen, R.id.btn_submit)
        val add = opened(AddClerk::class.java)
        assertEquals("添加店员", add.findViewById<TextView>(R.id.txt_head).text)
        type(add, R.id.name, "王小明")
        type(add, R.id.phone, "13800000006")
        type(add, R.id.username, "xiaoming")
        type(add, R.id.password, "654321")
        type(add, R.id.email, "xiaoming@example.com")
        click(add, R.id.save)
        waitUntil("clerk added") { add.isFinishing }
        assertEquals("店员添加成功", lastToast())

        // On reload the new clerk is listed first.
        controller.pause().resume()
        waitUntil("new clerk listed") { list.adapter.count == 3 }
        assertEquals(listOf("王小明", "周琪", "李小红"), shown(list, R.id.name))

        // Logging in with the new credentials and starting MainActivity routes by role: the next
        // intent carries identify set to staff.
        loginAs("xiaoming", "654321")
        start(MainActivity::class.java)
        assertEquals("staff", nextStarted()!!.getStringExtra("identify"))
    }

    @Test
    fun editingAClerkKeepsThePassword() {
        loginAs("boss")
        val screen = start(ClerkManagement::class.java)
        val list = screen.findViewById<ListView>(R.id.list_clerk)
        waitUntil("clerks") { list.adapter?.count == 2 }
        click(rows(list)[1].findViewById<View>(R.id.modify))
        val edit = opened(AddClerk::class.java)
        // The password field starts empty when editing; saving with it empty keeps the stored
        // password, as the login with the old one at the end shows.
        assertEquals(listOf("编辑店员", "李小红", "13800000002", "staff", "", "staff@example.com"),
            listOf(R.id.txt_head, R.id.name, R.id.phone, R.id.username, R.id.password, R.id.email).map { edit.findViewById<TextView>(it).text.toString() })

        type(edit, R.id.name, "李晓红")
        type(edit, R.id.phone, "13800000022")
        click(edit, R.id.save)
        waitUntil("clerk saved") { edit.isFinishing }
        assertEquals("店员信息已保存", lastToast())
        // Editing keeps the username and leaves the clerk enabled.
        assertEquals(listOf("李晓红", "13800000022", "staff", "1"), listOf("name", "mobile", "username", "isEnabled").map { row("accounts", 2)[it].asString })
        loginAs("staff", "123456")
    }

    @Test
    fun disablingAsksFirstAndEnablingDoesNot() {
        loginAs("boss")
        val screen = start(ClerkManagement::class.java)
        val list = screen.findViewById<ListView>(R.id.list_clerk)
        waitUntil("clerks") { list.adapter?.count == 2 }

        // Disabling an enabled clerk asks first in a popup; cancelling closes it, and the server
        // row stays enabled.
        click(rows(list)[1].findViewById<View>(R.id.status))
        assertTrue(screen.popWindow.isShowing)
        assertEquals(listOf("确定禁用该店员吗？", "取消", "确定"), texts(screen.popWindow.contentView))
        click(screen.popWindow.contentView.findViewById<View>(R.id.cancle))
        settle()
        assertFalse(screen.popWindow.isShowing)
        assertEquals(1L, row("accounts", 2)["isEnabled"].asLong)

        click(rows(list)[1].findViewById<View>(R.id.status))
        click(screen.popWindow.contentView.findViewById<View>(R.id.enter))
        waitUntil("clerk disabled") { lastToast() == "店员已停用" }
        assertEquals(0L, row("accounts", 2)["isEnabled"].asLong)
        // The screen's own list is updated too, so the row shows the new state without a reload.
        assertEquals(0, screen.arrayList[1].isEnabled)

        // Enabling row 0, account 4, calls the server straight away with no confirmation, and the
        // screen keeps the same popup object instead of building a new one.
        val popup = screen.popWindow
        click(rows(list)[0].findViewById<View>(R.id.status))
        waitUntil("clerk enabled") { lastToast() == "店员已启用" }
        assertEquals(1L, row("accounts", 4)["isEnabled"].asLong)
        assertTrue(popup === screen.popWindow)

        table("accounts").removeIf { it["id"].asLong == 4L } // removed meanwhile: the server refuses
        click(rows(list)[0].findViewById<View>(R.id.status))
        click(screen.popWindow.contentView.findViewById<View>(R.id.enter))
        waitUntil("refused") { lastToast() == "店员不存在" }
        // After the refusal the local row still shows the clerk enabled.
        assertEquals(1, screen.arrayList[0].isEnabled)
    }

    @Test
    fun comingBackAfterLoadingMoreListsEachClerkOnce() {
        loginAs("boss")
        // Nine copies of account 2 plus the two clerks make 11, one more than a page of ten.
        repeat(9) { n -> table("accounts").add(row("accounts", 2).deepCopy().apply { addProperty("id", 100 + n); addProperty("username", "clerk$n") }) }
        comesBackOnPageOne(ClerkManagement::class.java, R.id.list_clerk, 10, 11)
    }
}
