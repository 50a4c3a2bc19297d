/*
 * Exercises the store-profile screen in creation mode (intent extra point 1) and in edit mode
 * (point 2). Choosing a category and choosing a place on the map follow the same path: tap the
 * entry, take the intent the screen started, start that activity by hand, then hand its result
 * code and intent back with receiveResult. fillIn types the four text fields the creation tests
 * share. The refusal test checks the order in which validation toasts appear. The edit test checks
 * that the loaded pictures survive and that only row 1 changes.
 */
package com.gartenia.playwellshop.store

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.TabActivity
import com.gartenia.playwellshop.activity.management.ActivityMap
import com.gartenia.playwellshop.activity.management.StoreClassify
import com.gartenia.playwellshop.activity.management.StoreMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

/** Store profile (job 6): a boss without a store creates one; an existing store is edited. */
class StoreProfileTest : StoreScreens() {

    /**
     * In the creation test, position 2 ends up as storeCategoryId 3 in the saved row.
     */
    private fun chooseCategory(screen: StoreMessage, position: Int) {
        click(screen, R.id.classify)
        val request = nextStarted()!!
        val classify = start(StoreClassify::class.java, request)
        val list = classify.findViewById<ListView>(R.id.list_home)
        // Waits until every storeCategories row is listed, so the clicked position exists.
        waitUntil("categories") { list.adapter.count == table("storeCategories").size }
        shadowOf(list).performItemClick(position)
        // Delivers the category screen's result to the profile screen as if that screen had
        // returned.
        shadowOf(screen).receiveResult(request, shadowOf(classify).resultCode, shadowOf(classify).resultIntent)
    }

    private fun fillIn(screen: StoreMessage, name: String) {
        type(screen, R.id.name, name)
        type(screen, R.id.phone, "13700000009")
        type(screen, R.id.fsvx, "xinxin_toys")
        type(screen, R.id.email, "xinxin@example.com")
    }

    @Test
    fun bossWithoutStoreCreatesOneAndReachesTheTabs() {
        loginAs("newboss")
        val screen = start(StoreMessage::class.java, Intent().putExtra("point", 1))
        settle()
        fillIn(screen, "新新玩具屋")
        chooseCategory(screen, 2)
        assertEquals("服装鞋包", text(screen, R.id.classname))

        click(screen, R.id.select_map)
        val request = nextStarted()!!
        val map = start(ActivityMap::class.java, request)
        assertEquals("请选择位置", text(map, R.id.txt_head))
        val addr = URLEncoder.encode("杭州市上城区解放路1号", "UTF-8")
        // Calls the web view client with a callback URL as the map page would, carrying the
        // encoded name, coordinates, address and city. The title-bar tap then returns that choice.
        map.mWebView.webViewClient.shouldOverrideUrlLoading(map.mWebView,
            "http://callback?name=$addr&latng=30.25,120.17&addr=$addr&city=%E6%9D%AD%E5%B7%9E&module=locationPicker")
        click(map, R.id.txt_head1)
        shadowOf(screen).receiveResult(request, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertEquals("杭州市上城区解放路1号", text(screen, R.id.txt_address))

        pickPictures(screen.findViewById(R.id.banner), "front.png")
        // The shop picture goes into images and the QR code into qrcodeUrl; the submit below
        // expects both uploads.
        waitUntil("shop picture") { screen.images.size == 1 }
        pickPictures(screen.findViewById(R.id.sendcode), "qr.png")
        waitUntil("QR code") { screen.qrcodeUrl.isNotEmpty() }

        click(screen, R.id.btn_submit)
        waitUntil("store created") { screen.isFinishing }
        assertEquals("店铺创建成功", lastToast())
        // After creating the store, the screen opens the tabs and finishes.
        assertEquals(TabActivity::class.java.name, nextStarted()!!.component!!.className)
        val store = table("stores").single { it["userId"].asLong == 3L }
        val uploads = table("uploads").map { it["url"].asString }
        // storeImage and qrCodeURL must match the uploads table in order: the shop picture first,
        // then the QR code.
        assertEquals(listOf("新新玩具屋", "13700000009", "xinxin_toys", "xinxin@example.com", "杭州市上城区解放路1号", "3") + uploads,
            listOf("name", "mobile", "fsvx", "email", "address", "storeCategoryId", "storeImage", "qrCodeURL").map { store[it].asString })
    }

    @Test
    fun creatingRefusesMissingFieldsCategoryATakenNameAndAStoreItDidNotLoad() {
        loginAs("newboss")
        val screen = start(StoreMessage::class.java, Intent().putExtra("point", 1))
        settle()
        click(screen, R.id.btn_submit)
        // Nothing is filled in, so the completeness check answers before any other check.
        waitUntil("missing fields") { lastToast() == "请检查图片上传等信息是否填写完整" }

        fillIn(screen, "新新玩具屋")
        pickPictures(screen.findViewById(R.id.banner), "front.png")
        waitUntil("shop picture") { screen.images.size == 1 }
        click(screen, R.id.btn_submit)
        waitUntil("no category") { lastToast() == "请选择店铺分类" }
        type(screen, R.id.name, "童趣乐园")
        click(screen, R.id.btn_submit)
        // A category is still missing, yet the taken-name check answers first.
        waitUntil("taken name, checked first") { lastToast() == "店铺名已被占用" }

        chooseCategory(screen, 0)
        // Clears the recorded toasts, so the wait below sees a toast from this submit and not the
        // earlier identical one.
        ShadowToast.reset()
        click(screen, R.id.btn_submit)
        waitUntil("taken name") { lastToast() == "店铺名已被占用" }
        assertFalse(screen.isFinishing)
        // The refused submits added no store.
        assertEquals(2, table("stores").size)

        // meanwhile a store of this user appears, which the screen did not load
        table("stores").add(row("stores", 2).deepCopy().apply { addProperty("id", 3); addProperty("userId", 3) })
        // The copied row gives user 3 a store the screen never loaded. Submitting must refuse
        // instead of creating another store.
        click(screen, R.id.btn_submit)
        waitUntil("store not loaded") { lastToast() == "店铺信息加载失败，请重新进入" }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun bossEditsTheExistingStore() {
        loginAs("boss")
        val screen = start(StoreMessage::class.java, Intent().putExtra("point", 2))
        waitUntil("store shown") { text(screen, R.id.name) == "花园玩具店" }
        assertEquals(listOf("13800000001", "garden_toys", "shop@example.com", "杭州市西湖区文三路100号", "母婴玩具"),
            listOf(R.id.phone, R.id.fsvx, R.id.email, R.id.txt_address, R.id.classname).map { text(screen, it) })

        click(screen, R.id.banner) // and cancels the picker: the pictures stay
        // Cancelling the picker dialog leaves the loaded pictures as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        type(screen, R.id.name, "花园玩具总店")
        type(screen, R.id.phone, "13800000111")
        pickPictures(screen.findViewById(R.id.sendcode), "qr2.png")
        // u1.png is this test's first upload, the same entry as table("uploads")[0] below.
        waitUntil("new QR code") { screen.qrcodeUrl.endsWith("/files/u1.png") }
        click(screen, R.id.btn_submit)
        waitUntil("store saved") { screen.isFinishing }
        assertEquals("店铺资料修改成功", lastToast())
        val store = row("stores", 1)
        assertEquals(listOf("花园玩具总店", "13800000111", "2", table("uploads")[0]["url"].asString),
            listOf("name", "mobile", "storeCategoryId", "qrCodeURL").map { store[it].asString })
        // Picture URLs keep their stored order and are compared by file name only.
        assertEquals(listOf("store1.png", "store2.png"), store["storeImage"].asString.split(",").map { it.substringAfterLast('/') })
        // Editing rewrote row 1 and added no store.
        assertEquals(2, table("stores").size)
    }
}
