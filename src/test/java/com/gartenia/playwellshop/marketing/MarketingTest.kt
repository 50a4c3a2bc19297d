package com.gartenia.playwellshop.marketing

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.ShopTest
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat

/** Helpers of the marketing tests: the screens are driven as a shop owner does. */
abstract class MarketingTest : ShopTest() {

    fun loginBoss(user: String = "boss") = saveStoreInfo(loginAs(user))

    fun list(a: Activity): ListView = a.findViewById(R.id.listview)

    fun rowCount(a: Activity) = list(a).adapter.count

    /** The visible texts of row [i] of the screen's list, as its adapter draws it. */
    fun row(a: Activity, i: Int): List<String> = texts(list(a).adapter.getView(i, null, list(a)))

    /** Taps row [i] and hands back the screen that the tap started. */
    fun open(a: Activity, i: Int): Intent {
        shadowOf(list(a)).performItemClick(i)
        return nextStarted()!!
    }

    /**
     * Waits for the [first] rows of page 1, scrolls to the end so the next page is loaded (then
     * [more] rows), leaves the screen and comes back: the list holds page 1 alone again.
     */
    fun <T : Activity> reloadsFromTheFirstPage(screen: ActivityController<T>, first: Int, more: Int) {
        val a = screen.get()
        waitUntil("first page") { rowCount(a) == first }
        val rows = list(a)
        rows.setSelection(first - 1)
        settle(100)
        ReflectionHelpers.getField<AbsListView.OnScrollListener>(rows, "mOnScrollListener")
            .onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        waitUntil("second page") { rowCount(a) == more }
        screen.pause().resume()
        waitUntil("first page again") { rowCount(a) == first }
    }

    /** Taps a date field and picks [date] (yyyy-MM-dd) in the picker it opens. */
    fun pick(a: Activity, id: Int, date: String) {
        click(a, id)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val (y, m, d) = date.split("-").map { it.toInt() }
        dialog.updateDate(y, m - 1, d)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps submit and answers 确定 in the close dialog. */
    fun closeActivity(a: Activity) {
        click(a, R.id.btn_submit)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    fun day(millis: Long): String = SimpleDateFormat("yyyy-MM-dd").format(millis)

    /** Taps [image], picks 相册 and a picture file, and waits until [uploaded] holds. */
    fun uploadPicture(image: View, uploaded: () -> Boolean) {
        pickPictures(image, "prize.png")
        waitUntil("upload", uploaded)
    }
}
