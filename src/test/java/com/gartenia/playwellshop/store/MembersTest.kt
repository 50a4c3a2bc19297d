/*
 * Drives the member list and editor. Typed search queries the server again, a tapped row opens
 * MemberEdit filled from that member, and saving writes to the members table. A pause and resume
 * then reloads the list with the search text still in place.
 */
package com.gartenia.playwellshop.store

import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.MemberEdit
import com.gartenia.playwellshop.activity.management.MemberManagement
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Members (job 9): list, search, edit a member's remark and details. */
class MembersTest : StoreScreens() {

    private fun names(list: ListView) = rows(list).map { it.findViewById<TextView>(R.id.name).text.toString() }

    @Test
    fun bossSearchesAndEditsAMember() {
        loginAs("boss")
        val controller = Robolectric.buildActivity(MemberManagement::class.java, Intent(app, MemberManagement::class.java)).setup()
        val screen = controller.get()
        val list = screen.findViewById<ListView>(R.id.list_member)
        waitUntil("members") { list.adapter.count == 4 }
        assertEquals(listOf("陈晨", "刘洋", "黄蕾", "吴敏"), names(list))

        // The search runs as the text changes; one member is left, and its row's texts are the
        // name and phone.
        type(screen, R.id.sousuo, "huang")
        waitUntil("search") { list.adapter.count == 1 }
        assertEquals(listOf("黄蕾", "13900000003"), texts(rows(list)[0]))

        click(rows(list)[0])
        val edit = opened(MemberEdit::class.java)
        // The header shows the member's name after a hyphen.
        assertEquals(listOf("编辑会员-黄蕾", "黄蕾", "13900000003", "huanglei", "喜欢毛绒玩具"),
            listOf(R.id.txt_head, R.id.name, R.id.phone, R.id.wx, R.id.remark).map { edit.findViewById<TextView>(it).text.toString() })
        type(edit, R.id.name, "黄蕾蕾")
        type(edit, R.id.remark, "只买毛绒玩具")
        click(edit, R.id.save)
        waitUntil("member saved") { edit.isFinishing }
        assertEquals("会员信息已保存", lastToast())
        assertEquals(listOf("黄蕾蕾", "13900000003", "huanglei", "只买毛绒玩具"),
            listOf("name", "mobile", "wx", "remark").map { row("members", 3)[it].asString })

        // The search text is still in the field after the reload, so only the edited member is
        // listed; clearing the field brings all four back.
        controller.pause().resume()
        waitUntil("edited member listed") { names(list) == listOf("黄蕾蕾") }
        screen.findViewById<EditText>(R.id.sousuo).text.clear()
        waitUntil("all members again") { list.adapter.count == 4 }
    }

    @Test
    fun comingBackAfterLoadingMoreListsEachMemberOnce() {
        loginAs("boss")
        // Eight copies plus the four seeded members make 12, two more than a first page of ten.
        repeat(8) { n -> table("members").add(row("members", 1).deepCopy().apply { addProperty("id", 100 + n); addProperty("name", "会员$n") }) }
        comesBackOnPageOne(MemberManagement::class.java, R.id.list_member, 10, 12)
    }
}
