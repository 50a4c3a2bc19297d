/*
 * Drives GuidePage's Banner through its inner ViewPager: the pager is the banner's first child,
 * and the shown page is the child whose left edge equals the pager's scroll. Tests tap and drag to
 * the end and check that MainActivity starts once, the guide finishes and the first-run flag is
 * saved.
 */
package com.gartenia.playwellshop.core

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gartenia.playwellshop.MainActivity
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.ShopTest
import com.gartenia.playwellshop.activity.enter.Enter
import com.gartenia.playwellshop.activity.start.GuidePage
import com.gartenia.playwellshop.utils.FPublic
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The first-run guide: four pages; leaving it saves the flag, so the next start skips it. */
class GuideTest : ShopTest() {

    private fun pager(guide: GuidePage): ViewPager =
        guide.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager

    private fun currentPage(pager: ViewPager): View =
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }

    @Test
    fun tappingTheLastPageLeavesTheGuideForGood() {
        val guide = start(GuidePage::class.java)
        val pager = pager(guide)
        // Four pages give six items, so item 4 is the last page and item 3 the one before it.
        assertEquals(4 + 2, pager.adapter!!.count)
        pager.setCurrentItem(3, false)
        settle(50)
        currentPage(pager).performClick()
        // Tapping a page before the last starts nothing.
        assertNull(nextStarted())
        pager.setCurrentItem(4, false)
        settle(50)
        currentPage(pager).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(guide.isFinishing)
        // The saved flag sends this next start to Enter instead of the guide.
        start(MainActivity::class.java)
        assertEquals(Enter::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun swipingPastTheLastPageLeavesTheGuide() {
        val guide = start(GuidePage::class.java)
        val pager = pager(guide)
        pager.setCurrentItem(4, false)
        settle(50)
        assertNull(nextStarted())
        pager.beginFakeDrag()
        // Three drags of 0.6 widths each, 1.8 pages in all, push beyond the last page.
        repeat(3) { pager.fakeDragBy(-0.6f * pager.width) } // a drag past the last page scrolls on
        pager.endFakeDrag()
        settle(50)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertNull(nextStarted())
        assertTrue(guide.isFinishing)
        assertEquals("1", FPublic.getData("isfrist", app))
    }
}
