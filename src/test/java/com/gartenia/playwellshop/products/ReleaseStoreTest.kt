/*
 * Walks the publish and edit screen through its helper screens. Saving is refused until pictures,
 * a spec row, a category and a name are all set. The category, description and freight come from
 * SelectClassify, StoreDetails and Express as activity results passed back by handBack, and the
 * product is then posted to the test server. The edit test seeds spec values on the server, opens
 * products by id and checks how each value is split into a row's two fields and joined again on
 * save. The last two tests cover the freight screen's result cases and the prompt shown when there
 * are no categories.
 */
package com.gartenia.playwellshop.products

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.ClassifyManager
import com.gartenia.playwellshop.activity.management.CommodityManager
import com.gartenia.playwellshop.activity.management.Express
import com.gartenia.playwellshop.activity.management.ReleaseStore
import com.gartenia.playwellshop.activity.management.SelectClassify
import com.gartenia.playwellshop.activity.management.StoreDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 5: publishing or editing a product with SelectClassify, StoreDetails and Express. */
class ReleaseStoreTest : ProductTest() {

    /** Types a spec row as the person does in the row's fields. */
    private fun spec(screen: ReleaseStore, row: Int, vararg values: String) {
        val list = screen.findViewById<ListView>(R.id.list_release_store)
        // This is a fresh row view built with a null convertView; the saved skus below show that
        // text typed into it reaches the screen's spec data.
        val view = list.adapter.getView(row, null, list)
        // Values fill type, pz, price and kucun in that order; zip stops at the shorter list, so
        // passing fewer values leaves the later fields untouched.
        listOf(R.id.type, R.id.pz, R.id.price, R.id.kucun).zip(values).forEach { (id, v) -> view.findViewById<EditText>(id).setText(v) }
    }

    /** Taps save, which is refused with a message; returns it. */
    private fun refused(screen: ReleaseStore): String {
        // Counting toasts before and after proves this tap showed exactly one, so an older toast
        // with the same text cannot pass; the unchanged five products prove nothing was sent.
        val toasts = ShadowToast.shownToastCount()
        click(screen, R.id.save)
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(5, table("products").size)
        return lastToast()!!
    }

    /**
     * Returns the started intent together with the launched screen, because handBack needs that
     * intent to deliver the result to the caller.
     */
    private fun <T : Activity> open(caller: Activity, entry: Int, type: Class<T>): Pair<Intent, T> {
        click(caller, entry)
        val started = next(type)
        return started to start(type, started)
    }

    @Test
    fun publishAProductWithPicturesSpecsCategoryDescriptionAndFreight() {
        loginAs("boss")
        val screen = open(start(CommodityManager::class.java), R.id.release, ReleaseStore::class.java).second
        settle()
        // Refusals come in order: pictures first, then the incomplete-information message until
        // the spec, category and name are all set.
        assertEquals("请上传图片", refused(screen))
        click(screen, R.id.banner)
        pickPictures(null, "pick1.png", "pick2.png")
        // images fills as the picked files upload, so two picks give two entries.
        waitUntil("pictures") { screen.images.size == 2 }
        assertEquals("请填写完整信息", refused(screen))
        spec(screen, 0, "城堡", "300粒", "399", "10")
        assertEquals("请填写完整信息", refused(screen))

        val (pick, select) = open(screen, R.id.store_classify, SelectClassify::class.java)
        waitUntil("categories") { rows(select, R.id.list_select_classify) == listOf("积木拼插", "毛绒玩具", "益智玩具") }
        // The first tap opens the first top-level category, and the second picks its first child,
        // which then shows in the category field.
        shadowOf(select.findViewById<ListView>(R.id.list_select_classify)).performItemClick(0)
        shadowOf(select.findViewById<ListView>(R.id.list_select_classify)).performItemClick(0)
        handBack(screen, pick, select)
        assertEquals("大颗粒积木", text(screen, R.id.storeProductCategoryName))
        assertEquals("请填写完整信息", refused(screen))
        type(screen, R.id.txt_name, "豪华城堡积木")

        val (describe, details) = open(screen, R.id.details, StoreDetails::class.java)
        type(details, R.id.introduction, "三百粒的城堡")
        click(details, R.id.save)
        handBack(screen, describe, details)

        val (freight, express) = open(screen, R.id.express, Express::class.java)
        // Express first loads the store's freight from the server; uniform freight of 10 comes
        // back as express_price 10 with an empty express_money.
        waitUntil("store freight") { text(express, R.id.express_money) == "8.00" }
        click(express, R.id.uniform_freight)
        type(express, R.id.reprice, "10")
        click(express, R.id.save)
        handBack(screen, freight, express)
        assertEquals("10" to "", screen.express_price to screen.express_money)

        // After lower the product is still saved with isMarketable true, as checked below;
        // add_model appends a second spec row, which is filled at index 1.
        click(screen, R.id.lower)
        click(screen, R.id.add_model)
        spec(screen, 1, "城堡", "500粒", "599", "5")
        click(screen, R.id.save)
        waitUntil("published") { screen.isFinishing }
        assertEquals("商品发布成功", lastToast())
        // The category id is 4, the child picked above; the images are compared sorted, so their
        // order does not matter.
        val product = table("products").last()
        assertEquals(listOf("豪华城堡积木", "true", "三百粒的城堡", "4"),
            listOf("name", "isMarketable", "introduction", "storeProductCategoryId").map { product[it].asString })
        assertEquals(table("uploads").map { it["url"].asString }.sorted(), product["productImages"].asJsonArray.map { it.asJsonObject["source"].asString }.sorted())
        // Each sku's spec value joins the row's type and pz fields with a hyphen, so 城堡 and 300粒
        // are saved as 城堡-300粒.
        assertEquals(listOf("城堡-300粒 399 10", "城堡-500粒 599 5"), product["skus"].asJsonArray.map { it.asJsonObject }.map {
            it["specificationValues"].asJsonArray[0].asJsonObject["value"].asString + " " + it["price"].asInt + " " + it["stock"].asInt
        })

        val list = start(CommodityManager::class.java).findViewById<ListView>(R.id.list_store)
        waitUntil("listed") { list.adapter.count == 6 }
        // The new product is listed first with its first spec's price and a stock of 15, the sum
        // of 10 and 5.
        assertEquals("已上架 豪华城堡积木 399.0 已售 0 件 | 库存 15 件 预览 分享", rows(list)[0])
    }

    /** Sets the spec value of sku [sku] of product [id] on the server. */
    private fun specValue(id: Long, sku: Int, value: String) = row("products", id)["skus"].asJsonArray[sku].asJsonObject["specificationValues"]
        .asJsonArray[0].asJsonObject.addProperty("value", value)

    @Test
    fun editingAListedProductShowsItAndSavingUpdatesIt() {
        loginAs("boss")
        // A value with no hyphen shows whole in the first field, with nothing for the second.
        specValue(5, 0, "彩色")
        val plain = start(ReleaseStore::class.java, Intent().putExtra("id", "5"))
        waitUntil("a spec without a hyphen") { rows(plain, R.id.list_release_store) == listOf("彩色 39.0 0 删除") }
        // A value with several hyphens splits at the first one, so 棕色-30-40厘米 shows as 棕色 and
        // 30-40厘米, and saving joins the parts back unchanged.
        specValue(3, 0, "棕色-30-40厘米")
        val products = start(CommodityManager::class.java)
        val list = products.findViewById<ListView>(R.id.list_store)
        waitUntil("products") { list.adapter.count == 5 }
        list.adapter.getView(2, null, list).findViewById<View>(R.id.list_item).performClick()
        val screen = start(ReleaseStore::class.java, next(ReleaseStore::class.java))
        waitUntil("product") { text(screen, R.id.txt_name) == "泰迪熊公仔" }
        assertEquals("毛绒玩具", text(screen, R.id.storeProductCategoryName))
        assertEquals(listOf("棕色 30-40厘米 89.0 100 删除", "白色 40厘米 89.0 80 删除"), rows(screen, R.id.list_release_store))
        // The store_back view is hidden when a product is being edited.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.store_back).visibility)
        click(screen, R.id.banner) // and cancels the picker: the pictures stay
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        type(screen, R.id.txt_name, "泰迪熊公仔大号")
        // Only the second sku is changed; the first keeps its split value and is saved as it was.
        spec(screen, 1, "白色", "60厘米", "129", "8")
        click(screen, R.id.save)
        waitUntil("saved") { screen.isFinishing }
        assertEquals("操作成功", lastToast())
        val product = row("products", 3)
        assertEquals(listOf("泰迪熊公仔大号", "true", "2"), listOf("name", "isMarketable", "storeProductCategoryId").map { product[it].asString })
        // The existing picture is saved back with its server path; substringAfter drops the
        // server's base URL, so the check holds whatever port the server uses.
        assertEquals("/files/p3.png", product["productImages"].asJsonArray[0].asJsonObject["source"].asString.substringAfter(server.baseUrl()))
        assertEquals(listOf("棕色-30-40厘米 89 100", "白色-60厘米 129 8"), product["skus"].asJsonArray.map { it.asJsonObject }.map {
            it["specificationValues"].asJsonArray[0].asJsonObject["value"].asString + " " + it["price"].asInt + " " + it["stock"].asInt
        })
        // The count stays at five, so the save updated product 3 instead of adding a product.
        assertEquals(5, table("products").size)
    }

    @Test
    fun freightComesBackAsChosenAndBackAfterAChoiceAsksFirst() {
        loginAs("boss")
        // Choosing no freight returns an empty express_price and a setprice of 0.
        val none = start(Express::class.java, Intent().putExtra("express_price", ""))
        click(none, R.id.no_freight)
        click(none, R.id.save)
        assertEquals("" to "0", shadowOf(none).resultIntent.getStringExtra("express_price") to shadowOf(none).resultIntent.getStringExtra("setprice"))

        // Saving with nothing chosen gives RESULT_CANCELED.
        val unchosen = start(Express::class.java)
        click(unchosen, R.id.save)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchosen).resultCode)

        // Once a choice is made, back opens a confirmation popup instead of finishing; confirming
        // finishes with RESULT_CANCELED, so the choice is not returned.
        val left = start(Express::class.java)
        click(left, R.id.separate_freight)
        click(left, R.id.icon_back)
        assertTrue(!left.isFinishing)
        left.popWindow.contentView.findViewById<View>(R.id.enter).performClick()
        assertEquals(true to Activity.RESULT_CANCELED, left.isFinishing to shadowOf(left).resultCode)
    }

    @Test
    fun withoutCategoriesPickingOneOffersToManageThem() {
        // sunli's store has no categories, so SelectClassify shows a dialog whose positive button
        // starts ClassifyManager.
        loginAs("sunli")
        start(SelectClassify::class.java)
        waitUntil("dialog") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("当前还没有商品分类，请先添加商品分类？", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        next(ClassifyManager::class.java)
    }
}
