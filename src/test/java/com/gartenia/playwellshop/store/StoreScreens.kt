package com.gartenia.playwellshop.store

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ListView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.ShopTest
import com.gartenia.playwellshop.TabActivity
import com.gartenia.playwellshop.activity.store.StoreManagerFragment
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Helpers for the store-tab screens: typing, clicking, a gallery pick, the store tab itself. */
abstract class StoreScreens : ShopTest() {

    fun click(view: View) = assertTrue("click on $view", view.performClick())

    /** Starts [type], loads the next page of its list [id] ([first], then [more] rows), leaves and comes back: page 1 alone again. */
    fun <T : Activity> comesBackOnPageOne(type: Class<T>, id: Int, first: Int, more: Int) {
        val controller = Robolectric.buildActivity(type, Intent(app, type)).setup()
        val list = controller.get().findViewById<ListView>(id)
        waitUntil("page 1") { list.adapter?.count == first }
        rows(list) // scrolled to the end: the next page loads
        shadowOf(list).onScrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        waitUntil("page 2") { list.adapter.count == more }
        controller.pause().resume()
        waitUntil("page 1 again") { list.adapter.count == first }
    }


    /** The rows a list shows, laid out as on a phone screen. */
    fun rows(list: ListView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Starts the screen the app started last, which must be [type], with the intent it was given. */
    fun <T : Activity> opened(type: Class<T>): T {
        val next = nextStarted()!!
        assertEquals(type.name, next.component!!.className)
        return start(type, next)
    }

    /** The tabs as Enter starts them for [identify], on the store tab; returns that tab's view. */
    fun storeTab(identify: String): View {
        val tabs = start(TabActivity::class.java, Intent().putExtra("identify", identify))
        tabs.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar).selectTab(2)
        settle()
        while (nextStarted() != null) Unit
        return tabs.supportFragmentManager.fragments.first { it is StoreManagerFragment }.requireView()
    }
}
