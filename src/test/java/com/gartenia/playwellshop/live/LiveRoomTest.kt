/*
 * Runs BroadCastHome, the broadcaster's live room, against the test server and an IM service
 * inside the test process, with WeChat calls going to ShadowWeChat, whose handed list the share
 * check reads. A Viewer joins the room's IM group from outside, chats into it and records when the
 * group is destroyed. BroadCastHome.mIMMessageMgr is held on the class, so leaveIM uninitialises
 * it after every test. Other tests leave before going live, destroy the activity directly, toggle
 * the WeChat popup and search the goods picker after it loads more.
 */
package com.gartenia.playwellshop.live

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.AbsListView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.head.AllCommodity
import com.gartenia.playwellshop.activity.head.BroadCastHome
import com.gartenia.playwellshop.products.ShadowWeChat
import com.tencent.imsdk.TIMUserProfile
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.liteav.demo.lvb.liveroom.roomutil.im.IMMessageMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLDecoder
import java.time.Duration

/** The live room: going live, its IM group and goods, and the teardown on leaving. */
@Config(shadows = [ShadowWeChat::class])
class LiveRoomTest : LiveShopTest() {

    /** A viewer in the in-process IM service, as the audience's app would be. */
    inner class Viewer : IMMessageMgr.IMMessageListener {
        /**
         * Initialises as user viewer when the Viewer is built; that callback, like every call's
         * callback, writes its result into answer.
         */
        val im = IMMessageMgr(app).also { it.setIMMessageListener(this); it.initialize("viewer", "", 0, callback()) }
        /**
         * Null until the IM service replies, then 0 for success or the error code.
         */
        var answer: Int? = null
        var destroyed = ""
        fun callback() = object : IMMessageMgr.Callback {
            override fun onSuccess(vararg data: Any?) { answer = 0 }
            override fun onError(code: Int, errInfo: String?) { answer = code }
        }
        /**
         * Clears answer, asks to join and blocks for the reply, so calls must not overlap. It
         * returns 0 while the room's group exists and 10010 after the room has torn the group
         * down.
         */
        fun join(group: String): Int { answer = null; im.jionGroup(group, callback()); waitUntil("the IM answer") { answer != null }; return answer!! }
        /**
         * Keeps the ID of the group the service reports as destroyed.
         */
        override fun onGroupDestroyed(groupID: String?) { destroyed = groupID!! }
        override fun onConnected() {}
        override fun onDisconnected() {}
        override fun onPusherChanged() {}
        override fun onForceOffline() {}
        override fun onGroupTextMessage(groupID: String?, senderID: String?, userName: String?, headPic: String?, message: String?) {}
        override fun onGroupCustomMessage(groupID: String?, senderID: String?, message: String?) {}
        override fun onC2CCustomMessage(sendID: String?, cmd: String?, message: String?) {}
        override fun onDebugLog(log: String?) {}
        override fun onGroupMemberEnter(groupID: String?, users: ArrayList<TIMUserProfile>?) {}
        override fun onGroupMemberExit(groupID: String?, users: ArrayList<TIMUserProfile>?) {}
    }

    /**
     * The pusher view's first text describes the camera and push state, for example camera preview
     * on, front camera.
     */
    private fun preview(home: BroadCastHome) = texts(home.findViewById(R.id.pusher_tx_cloud_view))[0]

    private fun chat(home: BroadCastHome) = (0 until list(home, R.id.listview1).count).map { texts(row(home, R.id.listview1, it))[0] }

    /**
     * Uninitialises the manager held on the class so that no IM session carries into the next
     * test.
     */
    @After
    fun leaveIM() {
        BroadCastHome.mIMMessageMgr?.unInitialize()
    }

    @Test
    fun theRoomGoesLiveChatsChangesGoodsAndTearsDownOnLeaving() {
        loginBoss()
        grant()
        // The image gets a query string, so the shared path must URL-encode it; the share check
        // decodes it back to roomImage.
        row("liveRooms", 1).addProperty("roomImage", "/files/live1.png?w=200&h=200")
        val home = startRoom(hub(rooms = 1, records = 1))
        assertEquals("新品积木开箱直播", text(home, R.id.name))
        assertEquals("camera preview on, front camera", preview(home))
        val viewer = Viewer()
        assertEquals(0, viewer.join("11"))
        viewer.im.sendGroupTextMessage("小明", "", "主播好", viewer.callback())
        waitUntil("the chat") { chat(home).size == 2 }
        assertEquals(listOf("系统通知：消息初始化成功", "小明:主播好"), chat(home))

        // Seeded before going live so that the room's online count shows 7.
        row("liveRooms", 1).addProperty("online", 7)
        home.findViewById<View>(R.id.start).performClick()
        waitUntil("the live start") { home.findViewById<View>(R.id.start).visibility == View.GONE }
        // Advancing the main looper one second lets delayed main-thread work posted after going
        // live run before the count is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil("the online count") { text(home, R.id.look_num) == "7观看" }
        assertEquals("1", row("liveRooms", 1)["status"].asString)
        assertTrue(preview(home).endsWith("not pushing to rtmp://${server.baseUrl().removePrefix("http://")}/live/live_1_1: no licence"))

        home.findViewById<View>(R.id.jingtouqiehuan).performClick()
        assertTrue(preview(home).startsWith("camera preview on, back camera"))
        home.findViewById<View>(R.id.add_shop).performClick()
        pickGoods(home, 2, 3)
        waitUntil("the goods update") { row("liveRooms", 1)["productIds"].asString != "1,2" }
        assertEquals(setOf("2", "3"), row("liveRooms", 1)["productIds"].asString.split(",").toSet())
        settle(100)
        home.findViewById<View>(R.id.share).performClick()
        val shared = (ShadowWeChat.handed.last() as SendMessageToWX.Req).message.mediaObject as WXMiniProgramObject
        // The path is a set of &-joined parameters, so &productids=…& matches a whole middle
        // parameter that holds the room's current goods.
        assertTrue(shared.path.contains("&productids=" + row("liveRooms", 1)["productIds"].asString + "&"))
        assertEquals(home.roomImage, URLDecoder.decode(shared.path.split('&').first { it.startsWith("roomimage=") }.substringAfter('='), "UTF-8"))

        home.findViewById<View>(R.id.icon_back).performClick()
        waitUntil("the teardown") { home.isFinishing }
        // Leaving ends the room. The status becomes 3, an mp4 record is added, the camera turns
        // off and the viewer is told group 11 was destroyed, after which joining fails with 10010.
        assertEquals("直播已结束", lastToast())
        assertEquals("3", row("liveRooms", 1)["status"].asString)
        assertTrue(table("liveRecords").last()["luVideoURL"].asString.endsWith(".mp4"))
        assertEquals("camera preview off", preview(home))
        assertEquals("11", viewer.destroyed)
        assertEquals(10010, viewer.join("11"))
    }

    @Test
    fun leavingBeforeGoingLiveNeedsTwoBacksAndStillTearsDown() {
        loginBoss()
        grant()
        val home = startRoom(hub(rooms = 1, records = 1))
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertEquals("再按一次退出直播", lastToast())
        assertFalse(home.isFinishing)
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        waitUntil("the teardown") { home.isFinishing }
        assertEquals("直播记录不存在", lastToast())
        assertEquals("camera preview off", preview(home))
        // Having never gone live, the room adds no record, so only the seeded one remains.
        assertEquals(1, table("liveRecords").size)
    }

    @Test
    fun aRoomDestroyedWithoutLeavingStopsTheCamera() {
        loginBoss()
        grant()
        row(hub(rooms = 1, records = 1), R.id.list_broadcast, 0).findViewById<View>(R.id.start).performClick()
        val room = Robolectric.buildActivity(BroadCastHome::class.java, nextStarted()).setup()
        // The heartbeat thread's private handler is read by reflection; it becomes non-null once
        // the heartbeat has started.
        val beat = BroadCastHome.HeartBeatThread::class.java.getDeclaredField("handler").apply { isAccessible = true }
        waitUntil("the heartbeat") { beat.get(room.get().mHeartBeatThread) != null }
        room.destroy()
        assertEquals("camera preview off", preview(room.get()))
        assertNull(beat.get(room.get().mHeartBeatThread))
    }

    @Test
    fun theWeChatPopupStartsFromTheSavedStatusAndSavesTheToggle() {
        loginBoss()
        grant()
        row("liveRooms", 1).addProperty("wxStatus", "2")
        val home = startRoom(hub(rooms = 1, records = 1))
        home.findViewById<View>(R.id.add_wechat).performClick()
        val popup = shadowOf(app).latestPopupWindow
        // The status is saved as 2; one tap on start followed by save stores 1, so the popup
        // begins from the saved state and toggles it.
        popup.contentView.findViewById<View>(R.id.start).performClick()
        popup.contentView.findViewById<View>(R.id.save).performClick()
        waitUntil("the status saved") { row("liveRooms", 1)["wxStatus"].asString == "1" }
    }

    @Test
    fun aSearchAfterLoadMoreShowsOnlyTheMatchingGoods() {
        loginBoss()
        val pick = start(AllCommodity::class.java, Intent().putExtra("zhiboId", "1"))
        val grid = list(pick, R.id.list_add_commodity) as AbsListView
        waitUntil("goods") { pick.arrayList.size == 4 }
        settle(100)
        // Reporting the grid as idle through its scroll listener triggers loading of the next page
        // before the search is typed.
        shadowOf(grid).onScrollListener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        settle()
        type(pick, R.id.sousuo, "城堡")
        waitUntil("the search") { pick.arrayList.map { it.name } == listOf("城堡大颗粒积木") }
    }
}
