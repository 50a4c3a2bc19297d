/*
 * Exercises the product manager's list. It loads the store's products, narrows them by typed
 * search, by the listed or unlisted popup and by the category dialog, reloads on a pull, and
 * appends pages when the list is scrolled to its end. Each filter makes the screen query the test
 * server again, so every check waits on the adapter count before reading rows. The last test swaps
 * the WeChat factory for ShadowWeChat, whose recorded requests show what the preview and share
 * buttons hand over. It then checks which screens the row and header entries start.
 */
package com.gartenia.playwellshop.products

import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.ClassifyManager
import com.gartenia.playwellshop.activity.management.CommodityManager
import com.gartenia.playwellshop.activity.management.ReleaseStore
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 3: the product list, its search, filters, refresh, load-more, preview and share. */
@Config(shadows = [ShadowWeChat::class])
class CommodityManagerTest : ProductTest() {

    /**
     * A row's text begins with its status and then its name, separated by spaces, so the second
     * word is the product name; a name containing a space would be cut at it.
     */
    private fun names(list: ListView) = rows(list).map { it.split(" ")[1] }

    private fun pickCategory(screen: CommodityManager, position: Int) {
        click(screen, R.id.classify)
        // The category picker is the latest dialog shown; checking its first item confirms the
        // categories have loaded before a position is tapped.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("积木拼插", dialog.listView.adapter.getItem(0))
        shadowOf(dialog.listView).performItemClick(position)
    }

    /** Scrolls the list to its last row and lets it settle, as a fling to the end does. */
    private fun scrollToEnd(list: ListView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The idles before and after let the list lay out, so lastVisiblePosition reflects the
        // jump; the list must not be empty, or the selection would be -1.
        list.setSelection(list.adapter.count - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(list.adapter.count - 1, list.lastVisiblePosition)
        // The screen's scroll listener is called with the idle state by hand, as the end of a
        // fling would call it; this is what asks for the next page.
        shadowOf(list).onScrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
    }

    @Test
    fun listSearchAsYouTypeStateAndCategoryFiltersAndRefresh() {
        loginAs("boss")
        val screen = start(CommodityManager::class.java)
        val list = screen.findViewById<ListView>(R.id.list_store)
        // The seeded store has five products; a row's text joins all its TextViews, so the preview
        // and share labels come at the end.
        waitUntil("products") { list.adapter.count == 5 }
        val rows = rows(list)
        assertEquals("已下架 木制数字积木 39.0 已售 0 件 | 库存 0 件 预览 分享", rows[0])
        assertEquals("已上架 城堡大颗粒积木 199.0 已售 2 件 | 库存 70 件 预览 分享", rows[4])

        // The search runs as the text changes, with no submit; three of the five names contain the
        // typed word.
        type(screen, R.id.selectstore, "积木")
        waitUntil("search") { list.adapter.count == 3 }
        assertEquals(listOf("木制数字积木", "机械小颗粒积木", "城堡大颗粒积木"), names(list))

        // The status popup offers all, listed and unlisted; picking position 2 leaves only the
        // unlisted product and closes the popup.
        click(screen, R.id.all)
        val popup = screen.popWindow.contentView.findViewById<ListView>(R.id.list_commodity)
        assertEquals(listOf("全部", "已上架", "已下架"), rows(popup))
        shadowOf(popup).performItemClick(2)
        waitUntil("unlisted") { list.adapter.count == 1 }
        assertEquals(listOf("木制数字积木"), names(list))
        assertFalse(screen.popWindow.isShowing)

        // The first category yields two products, one of them listed, so the unlisted filter
        // picked before does not carry over.
        pickCategory(screen, 0)
        waitUntil("category") { list.adapter.count == 2 }
        assertEquals(listOf("机械小颗粒积木", "城堡大颗粒积木"), names(list))

        // A pull to refresh brings back all five products, so none of the earlier filters stays
        // applied.
        pull(screen.findViewById(R.id.smart))
        waitUntil("refresh") { list.adapter.count == 5 }
    }

    @Test
    fun loadMoreAppendsTheNextPageOfTheListShownAndANewCategoryOrSearchStartsFromTheFirst() {
        loginAs("boss")
        // Twelve copies of product 1 with ids 100 to 111 make seventeen products, so the list
        // spans a page of ten and a page of seven.
        repeat(12) { n -> server.table("products").add(row("products", 1).deepCopy().apply { addProperty("id", 100 + n); addProperty("name", "拼装车$n") }) }
        val screen = start(CommodityManager::class.java)
        val list = screen.findViewById<ListView>(R.id.list_store)
        waitUntil("page 1") { list.adapter.count == 10 }
        scrollToEnd(list)
        waitUntil("page 2") { list.adapter.count == 17 }
        // Rows follow descending id: page one holds copies 111 to 102, and page two starts with
        // 101 and 100, then the seeded products.
        assertEquals(listOf("拼装车1", "拼装车0", "木制数字积木"), names(list).subList(10, 13))

        // Changing the category starts again from page one, with ten rows instead of adding to the
        // seventeen; its second page brings the total to fourteen.
        pickCategory(screen, 0)
        waitUntil("category, page 1") { list.adapter.count == 10 }
        scrollToEnd(list)
        waitUntil("category, page 2") { list.adapter.count == 14 }

        // A new search likewise starts from page one: the twelve copies match, ten on the first
        // page and two on the second.
        type(screen, R.id.selectstore, "拼装车")
        waitUntil("search, page 1") { list.adapter.count == 10 }
        scrollToEnd(list)
        waitUntil("search, page 2") { list.adapter.count == 12 }
        assertTrue(names(list).all { it.startsWith("拼装车") })
    }

    @Test
    fun rowsOpenTheProductPreviewAndShareHandWeChatTheMiniProgramRequests() {
        // handed lives in a companion object and so outlasts each test; it is cleared so that the
        // requests below sit at indexes 0 and 1.
        saveStoreInfo(loginAs("boss"))
        ShadowWeChat.handed.clear()
        val screen = start(CommodityManager::class.java)
        val list = screen.findViewById<ListView>(R.id.list_store)
        waitUntil("products") { list.adapter.count == 5 }
        // getView builds row 2 directly, so its buttons can be clicked without the list laying the
        // row out.
        val teddy = list.adapter.getView(2, null, list)

        teddy.findViewById<View>(R.id.preview).performClick()
        teddy.findViewById<View>(R.id.share).performClick()
        // Preview hands over a mini program launch request, and share hands over a chat-session
        // message whose mini program object carries the same path.
        val preview = ShadowWeChat.handed[0] as WXLaunchMiniProgram.Req
        assertEquals("pages/spDetail/spDetail?share=1&storeid=1&spId=3", preview.path)
        assertEquals(FConfig.xcxSourceID, preview.userName)
        val share = ShadowWeChat.handed[1] as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene)
        assertEquals(listOf("泰迪熊公仔", "价格：89.0"), listOf(share.message.title, share.message.description))
        assertEquals(preview.path, (share.message.mediaObject as WXMiniProgramObject).path)
        assertTrue(share.checkArgs())

        // Tapping a row opens ReleaseStore with the product id as a string extra, which means
        // editing; the release button opens it with no id, for a new product.
        teddy.findViewById<View>(R.id.list_item).performClick()
        assertEquals("3", next(ReleaseStore::class.java).getStringExtra("id"))
        click(screen, R.id.release)
        assertFalse(next(ReleaseStore::class.java).hasExtra("id"))
        click(screen, R.id.classify_manager)
        next(ClassifyManager::class.java)
    }
}
