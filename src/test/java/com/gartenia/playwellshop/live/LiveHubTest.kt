/*
 * Drives the store's live screens against the test server: the hub BroadCastSystem with its rooms,
 * records and remaining traffic, CreateBroadCast reached from the hub, and the LiveRecor player.
 * Each step is checked in the server's tables, in the hub's rows and in the intent it starts. A
 * room that starts now must save and then open BroadCastHome, while one that starts later must
 * only close the create screen.
 */
package com.gartenia.playwellshop.live

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.EditText
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.head.BroadCastHome
import com.gartenia.playwellshop.activity.head.CreateBroadCast
import com.gartenia.playwellshop.activity.head.LiveRecor
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The live hub, creating a room, and the recorded videos. */
class LiveHubTest : LiveShopTest() {

    @Test
    fun hubShowsTheRoomsRecordsAndTrafficOfTheStore() {
        loginBoss()
        // hub waits until both lists hold exactly one row, so row 0 of either list is loaded
        // before it is read.
        val hub = hub(rooms = 1, records = 1)
        assertEquals("直播引流系统", text(hub, R.id.txt_head))
        // The hub wait covers only the two lists, so the traffic text needs its own wait.
        waitUntil("traffic") { text(hub, R.id.shengyuliuliang).isNotEmpty() }
        assertEquals("1.50G", text(hub, R.id.shengyuliuliang))
        val room = texts(row(hub, R.id.list_broadcast, 0))
        assertEquals(listOf("未开始", "新品积木开箱直播"), room.take(2))
        // The third text holds a start time that varies, so it is matched by pattern: yyyy-MM-dd
        // HH:mm after a fixed prefix.
        assertTrue(room[2].matches(Regex("时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        assertEquals("新品积木开箱直播", texts(row(hub, R.id.gridview, 0))[0])
        hub.findViewById<View>(R.id.purchase).performClick()
        assertEquals("com.gartenia.playwellshop.activity.head.PurchaseFlow", nextStarted()!!.component!!.className)
    }

    @Test
    fun aStoreWithoutRoomsOrTrafficShowsThePlaceholderAndTheServersWord() {
        loginAs("sunli").also { saveStoreInfo(it) }
        val hub = hub(rooms = 0, records = 0)
        // Both are awaited together because either the placeholder or the traffic text may be set
        // last.
        waitUntil("traffic and the placeholder") { text(hub, R.id.shengyuliuliang).isNotEmpty() && hub.findViewById<View>(R.id.order_bg).visibility == View.VISIBLE }
        assertEquals("流量已用完", text(hub, R.id.shengyuliuliang))
        assertEquals(View.GONE, hub.findViewById<View>(R.id.list_broadcast).visibility)
    }

    /** Cover picked from the album through the action sheet and uploaded for real. */
    private fun pickCover(create: CreateBroadCast) {
        pickPictures(create.findViewById(R.id.fmfl), "cover.png")
        // Later submits read imgUrl, so the test blocks until the upload has filled it.
        waitUntil("cover upload") { create.imgUrl.isNotEmpty() }
    }

    private fun createScreen(): CreateBroadCast {
        loginBoss()
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val hub = hub(rooms = 1, records = 1)
        // The create screen is started from the intent the hub's button fired, so it keeps any
        // extras that intent carries.
        hub.findViewById<View>(R.id.btn_submit).performClick()
        return start(CreateBroadCast::class.java, nextStarted()!!)
    }

    @Test
    fun aRoomStartedNowIsCreatedListedAndOpened() {
        val create = createScreen()
        assertEquals("创建直播", text(create, R.id.txt_head))
        create.findViewById<EditText>(R.id.title1).setText("周末积木直播")
        pickCover(create)
        create.findViewById<View>(R.id.select).performClick()
        pickGoods(create, 1, 3)
        // Picked goods come back comma-joined in no fixed order, hence the set comparisons here
        // and for productIds.
        assertEquals(setOf("城堡大颗粒积木", "泰迪熊公仔"), text(create, R.id.shangpin).split(",").toSet())
        create.findViewById<View>(R.id.save).performClick()
        // One room is seeded, so a size of 2 means the save reached the server, and index 1 is the
        // new room.
        waitUntil("the room") { table("liveRooms").size == 2 }
        val room = table("liveRooms")[1]
        assertEquals("周末积木直播", room["title"].asString)
        assertEquals(setOf("1", "3"), room["productIds"].asString.split(",").toSet())
        assertEquals(table("uploads").last()["url"].asString, room["roomImage"].asString)
        assertEquals("3", room["status"].asString)
        // BroadCastHome opens after the save's reply, so the test waits for a started activity
        // before taking it.
        waitUntil("the live room") { shadowOf(app).peekNextStartedActivity() != null }
        val live = nextStarted()!!
        assertEquals(BroadCastHome::class.java.name, live.component!!.className)
        assertEquals(room["id"].asString, live.getStringExtra("id"))
        assertEquals("周末积木直播", live.getStringExtra("zhibotitle"))
        assertTrue(live.getStringExtra("pushUrl")!!.startsWith("rtmp://"))
        // A fresh hub lists the new room first: row 0's second text is its title.
        assertEquals("周末积木直播", texts(row(hub(rooms = 2, records = 1), R.id.list_broadcast, 0))[1])
    }

    @Test
    fun createChecksItsFieldsInOrderAndALaterStartOnlyCloses() {
        val create = createScreen()
        // With audio denied, the first save fails on permissions before any field is checked.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        create.findViewById<View>(R.id.save).performClick()
        assertEquals("请先开启应用访问权限", lastToast())
        // Bare grant() re-grants camera and audio. Each later save then fails on the next missing
        // field in turn: title, then goods, then cover.
        grant()
        create.findViewById<View>(R.id.save).performClick()
        assertEquals("请输入直播标题", lastToast())
        create.findViewById<EditText>(R.id.title1).setText("稍后开播")
        create.findViewById<View>(R.id.save).performClick()
        assertEquals("请选择直播商品", lastToast())
        create.findViewById<View>(R.id.select).performClick()
        pickGoods(create, 2)
        create.findViewById<View>(R.id.save).performClick()
        assertEquals("请选择直播封面", lastToast())
        pickCover(create)
        create.findViewById<View>(R.id.waitstart_ll).performClick()
        assertEquals("创建直播", text(create, R.id.create))
        create.findViewById<View>(R.id.save).performClick()
        waitUntil("the screen to close") { create.isFinishing }
        // Only product 2 is stored, and no live room is started.
        assertEquals("2", table("liveRooms")[1]["productIds"].asString)
        assertNull(nextStarted())
    }

    @Test
    fun aRecordPlaysAndIsDeleted() {
        loginBoss()
        val hub = hub(rooms = 1, records = 1)
        shadowOf(list(hub, R.id.gridview)).performItemClick(0)
        val player = start(LiveRecor::class.java, nextStarted()!!)
        assertEquals("新品积木开箱直播", text(player, R.id.txt_head))
        assertEquals(listOf("playing ${server.baseUrl()}/files/task_1_1.mp4"), texts(player.findViewById(R.id.PLVideoView)))
        player.findViewById<View>(R.id.icon_back).performClick()
        assertTrue(player.isFinishing)
        // The long-press listener is invoked directly for position 0 with no item view, which
        // opens the delete confirmation.
        list(hub, R.id.gridview).onItemLongClickListener.onItemLongClick(list(hub, R.id.gridview), null, 0, 0)
        confirm()
        waitUntil("the record to go") { list(hub, R.id.gridview).count == 0 }
        assertTrue(table("liveRecords").isEmpty())
        assertEquals("直播记录已删除", lastToast())
        assertFalse(hub.isFinishing)
    }
}
