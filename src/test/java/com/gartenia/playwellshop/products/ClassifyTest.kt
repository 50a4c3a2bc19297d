/*
 * Drives the category manager and the add-category screen against the test server's tables. The
 * first test opens a parent and goes back, then adds a top-level category with an uploaded
 * picture. It then deletes a child through the row's context menu and steps back out until the
 * manager finishes. The second test checks the add screen's refusals: with no name it sends
 * nothing, and a top-level name without a picture is refused. It also checks that a category added
 * while a parent is open is saved under that parent. Results are read back from the server through
 * table and row, and screens are reached through the helpers inherited from ProductTest.
 */
package com.gartenia.playwellshop.products

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.AddClassify
import com.gartenia.playwellshop.activity.management.ClassifyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Job 4: the category tree by parent, adding a category (top level with its picture), deleting one. */
class ClassifyTest : ProductTest() {

    /**
     * The top-level names in the order the manager lists them when no parent is open; whole rows
     * are compared against this list, so the seeded categories and their order must match it.
     */
    private val top = listOf("积木拼插", "毛绒玩具", "益智玩具")

    private fun list(screen: ClassifyManager) = screen.findViewById<ListView>(R.id.list_classify)

    /** Long-presses row [position] and picks "删除分类" in the context menu. */
    private fun delete(screen: ClassifyManager, position: Int) {
        // Idles the main looper first so the list has laid out its children; getChildAt returns
        // null for a row that is not laid out, and the menu would then have no row to open on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list(screen).showContextMenuForChild(list(screen).getChildAt(position))
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("删除分类", "取消删除"), rows(menu.listView))
        shadowOf(menu).clickOnItem(0)
    }

    @Test
    fun treeByParentAddATopLevelCategoryWithItsPictureAndDeleteOne() {
        loginAs("boss")
        val manager = controller(ClassifyManager::class.java)
        val screen = manager.get()
        // Categories arrive asynchronously, so the test waits for the top-level rows instead of
        // asserting straight after setup.
        waitUntil("categories") { rows(list(screen)) == top }
        // Tapping a top-level row replaces the list with that parent's children and puts the
        // parent's name in the header; the back icon restores the top level and the screen title.
        shadowOf(list(screen)).performItemClick(0)
        assertEquals(listOf("大颗粒积木", "小颗粒积木"), rows(list(screen)))
        assertEquals("积木拼插", text(screen, R.id.txt_head))
        click(screen, R.id.icon_back)
        assertEquals(top, rows(list(screen)))
        assertEquals("商品分类管理", text(screen, R.id.txt_head))

        // next checks that the manager started AddClassify, and start launches it with that same
        // intent, so whatever extras the manager set reach the add screen.
        click(screen, R.id.add_classify)
        val add = start(AddClassify::class.java, next(AddClassify::class.java))
        // With no parent open the picture field is visible; the second test shows it hidden when
        // adding a child.
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.tupian).visibility)
        click(add, R.id.tupian)
        pickPictures(null, "pick1.png")
        // imgUrl is set only once the picked file has been uploaded, and a top-level save without
        // a picture is refused, as the second test shows.
        waitUntil("picture") { add.imgUrl.isNotEmpty() }
        type(add, R.id.add_classify, "拼装车模")
        click(add, R.id.save)
        waitUntil("saved") { add.isFinishing }
        assertEquals("添加成功", lastToast())
        // A top-level category is saved with parentId 0 and an imageUrl equal to the URL of the
        // single upload made in this test.
        val added = table("categories").last()
        assertEquals(listOf("拼装车模", "0", table("uploads")[0]["url"].asString),
            listOf("name", "parentId", "imageUrl").map { added[it].asString })
        // Pausing and resuming makes the manager reload; it is still at the top level because the
        // add was started from there.
        manager.pause().resume()
        list(screen).layout(0, 0, 720, 4000) // a frame lays the list out before the reply
        waitUntil("new category") { rows(list(screen)) == top + "拼装车模" }

        // Reopens the first parent and deletes its first child, held on the server as id 4; only
        // the other child stays listed.
        shadowOf(list(screen)).performItemClick(0)
        delete(screen, 0)
        waitUntil("deleted") { lastToast() == "删除成功" }
        assertNull(table("categories").firstOrNull { it["id"].asInt == 4 })
        assertEquals(listOf("小颗粒积木"), rows(list(screen)))
        // Each backselect tap steps up one level: children to top level here, again after
        // reopening the parent, and at the top level it finishes the screen.
        click(screen, R.id.backselect)
        shadowOf(list(screen)).performItemClick(0)
        assertEquals(listOf("小颗粒积木"), rows(list(screen)))
        click(screen, R.id.backselect)
        assertEquals(top + "拼装车模", rows(list(screen)))
        click(screen, R.id.backselect)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anEmptyNameSendsNothingATopLevelOneNeedsAPictureAndAChildOneIsAddedUnderItsParent() {
        loginAs("boss")
        // Starts the add screen directly with an empty parentId, which makes it treat the category
        // as top level, so a picture is required.
        val first = start(AddClassify::class.java, Intent().putExtra("parentId", ""))
        click(first, R.id.save)
        settle()
        // Saving with an empty name shows no toast and keeps the screen open; the pair checks both
        // at once.
        assertEquals(null to false, lastToast() to first.isFinishing)
        type(first, R.id.add_classify, "拼装车模")
        click(first, R.id.save)
        assertEquals("请上传分类图片", lastToast())
        // The table still has its five seeded rows, so the refused save sent nothing.
        assertEquals(5, table("categories").size)

        val manager = controller(ClassifyManager::class.java)
        val screen = manager.get()
        waitUntil("categories") { rows(list(screen)) == top }
        // Opens the third top-level parent, so the add that follows is for its child; the saved
        // row below has parentId 3.
        shadowOf(list(screen)).performItemClick(2)
        click(screen, R.id.add_classify)
        val child = start(AddClassify::class.java, next(AddClassify::class.java))
        assertEquals(View.GONE, child.findViewById<View>(R.id.tupian).visibility)
        type(child, R.id.add_classify, "磁力片")
        click(child, R.id.save)
        waitUntil("saved") { child.isFinishing }
        // A child is saved with its parent's id and an empty imageUrl, since no picture can be
        // picked for it.
        assertEquals(listOf("磁力片", "3", ""), listOf("name", "parentId", "imageUrl").map { table("categories").last()[it].asString })

        // After the reload the manager is back at the top level, not at the parent that was open,
        // so the test reopens that parent to find the new child.
        manager.pause().resume()
        waitUntil("reloaded") { text(screen, R.id.txt_head) == "商品分类管理" && rows(list(screen)) == top }
        shadowOf(list(screen)).performItemClick(2)
        assertEquals(listOf("磁力片"), rows(list(screen)))
    }
}
