/*
 * Follows one completed order from the order management list into OrderDetails and checks its
 * fields, the copy button and the call flow. The details screen is started from the intent fired
 * by the row tap. Its fields are read only after the order number shows, which means the load has
 * arrived. The call is tried twice: first without CALL_PHONE, when no ACTION_CALL intent starts,
 * then after the permission is granted, when the intent dials the buyer.
 */
package com.gartenia.playwellshop.order

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.order.OrderDetails
import com.gartenia.playwellshop.activity.order.OrderManagement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/** Order details, opened from an order row: the order, copying its number, calling the buyer. */
class OrderDetailsTest : OrderShopTest() {

    @Test
    fun showsTheOrderCopiesItsNumberAndCallsTheBuyer() {
        loginAs("boss")
        val root = start(OrderManagement::class.java).window.decorView
        // Management opens on the completed orders, and the boss's store has three of them.
        waitUntil("completed orders") { rows(root).size == 3 }
        // Tapping R.id.order in row 0 (order 202406010005) starts the details screen.
        tapRow(root, 0, R.id.order)
        val details = start(OrderDetails::class.java, nextStarted()!!)
        fun text(id: Int) = details.findViewById<TextView>(id).text.toString()
        waitUntil("the order") { text(R.id.order_num) == "202406010005" }
        // The expected time is built from the seeded createdDate with the same minute-precision
        // pattern the screen shows.
        val created = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(row("orders", 5)["createdDate"].asLong))
        assertEquals(listOf("陈晨", "13900000001", "杭州市西湖区天目山路5号", "花园玩具店", "13800000001", "城堡大颗粒积木", created),
            listOf(R.id.business_name, R.id.business_phone, R.id.business_address, R.id.customer_name, R.id.customer_phone, R.id.order_class, R.id.order_time).map { text(it) })

        details.findViewById<TextView>(R.id.copy).performClick()
        // Copy puts the order number on the system clipboard as its first item.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("202406010005", clip.getItemAt(0).text.toString())

        details.findViewById<TextView>(R.id.btn_enter).performClick()
        // btn_enter opens a popup that shows the buyer's phone before the call is confirmed.
        assertEquals("13900000001", details.popWindow.contentView.findViewById<TextView>(R.id.custom_phone).text.toString())
        confirm(details.popWindow) // without the permission it is only asked for
        // The safe call is needed because nothing at all may have been started here.
        assertNotEquals(Intent.ACTION_CALL, nextStarted()?.action)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        details.findViewById<TextView>(R.id.btn_enter).performClick()
        confirm(details.popWindow)
        val call = nextStarted()!!
        assertEquals(listOf(Intent.ACTION_CALL, "tel:13900000001"), listOf(call.action, call.dataString))
    }
}
