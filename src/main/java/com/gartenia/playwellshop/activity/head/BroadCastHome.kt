/*
 * Runs the broadcaster's live-room screen. It reads push, room and WeChat details from the
 * launching Intent, starts a camera preview through TXLivePusher, and logs into IM. On login it
 * creates or joins a chat group named by roomId, then starts a 5-second heartbeat and records the
 * main stream in the stream mixer. Incoming group text messages are added to a shared list shown
 * in a ListView. State such as roomId, loginInfo, the adapter and mListenerHandler sits in the
 * companion object, so the nested listener and heartbeat classes can reach it. Ending the session
 * destroys the group and posts a delete request for the live record; onDestroy stops the pusher,
 * poller and heartbeat.
 */
package com.gartenia.playwellshop.activity.head

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import cn.gartenia.yutaohttp.request.Http

import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.jsonObject
import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.BroasCastHomeAdapter
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.model.StartLiveModel
import com.gartenia.playwellshop.tim.IMFunction
import com.gartenia.playwellshop.utils.FPublic
import com.tencent.imsdk.TIMUserProfile
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoomImpl
import com.tencent.liteav.demo.lvb.liveroom.debug.GenerateTestUserSig
import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.LoginInfo
import com.tencent.liteav.demo.lvb.liveroom.roomutil.http.HttpRequests
import com.tencent.liteav.demo.lvb.liveroom.roomutil.im.IMMessageMgr
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

import crossoverone.statuslib.StatusUtil

import java.util.ArrayList
import java.util.Vector

import org.json.JSONArray
import org.json.JSONObject

class BroadCastHome : BaseActivity() {
    /**
     * Tracks the WeChat toggle in the popup. It is reset from wxStatus each time the popup opens
     * and flipped on every tap of the toggle image.
     */
    var wxSwitchOn = true
    var rtmpURL = ""
    var id = ""
    var wxNumber = ""
    var wxStatus = ""
    var playurl = ""
    var productids = ""
    var zhibotitle = ""
    var roomImage = ""
    /**
     * logout reads streamId and taskId from this object's payload when it builds the delete-record
     * request.
     */
    var startData = StartLiveModel.data()

    lateinit var mStreamMixturer: StreamMixturer
    lateinit var mLivePusher: TXLivePusher
    lateinit var mPusherView: TXCloudVideoView
    lateinit var mHeartBeatThread: HeartBeatThread
    lateinit var popWindow: PopupWindow

    /**
     * These live in the companion because RoomMessageListener and HeartBeatThread are nested, not
     * inner, classes and have no activity reference. The values outlive any one activity instance,
     * and each onCreate and initView overwrites them.
     */
    companion object {

        var arrayList = ArrayList<String>()
        lateinit var listview: ListView
        lateinit var adapter: BroasCastHomeAdapter
        var roomId = ""
        var mHttpRequest: HttpRequests? = null
        var mIMMessageMgr: IMMessageMgr? = null
        lateinit var loginInfo: LoginInfo
        var mListenerHandler: Handler? = null
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broadcast_home)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)// 状态栏变色
        StatusUtil.setSystemStatus(this, false, true)
        this.setTranslucent(this)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        rtmpURL = intent.getStringExtra("pushUrl")
        id = intent.getStringExtra("id")

        wxNumber = intent.getStringExtra("wxNumber")
        wxStatus = intent.getStringExtra("wxStatus")
        playurl = intent.getStringExtra("playurl")
        productids = intent.getStringExtra("productids")
        zhibotitle = intent.getStringExtra("zhibotitle")
        roomImage = intent.getStringExtra("roomImage")
        // Joins the business id as text with the live id, so business id 12 and id "7" give roomId
        // "127". The IM group and the heartbeat both use this value.
        roomId = FConfig.getBusinessInfo(this@BroadCastHome).payload.id.toString()+id
        initView()
        initClick()
    }

    /**
     * The order of steps matters here. mHeartBeatThread, mStreamMixturer, mListenerHandler and
     * loginInfo must all exist before the IM initialize callback fires, because its success path
     * calls createIMGroup, which uses every one of them.
     */
    fun initView() {
        findViewById<TextView>(R.id.name).setText(zhibotitle)
        Glide.with(this).load(roomImage).into(findViewById<ImageView>(R.id.broadcast_img))
        listview = findViewById<ListView>(R.id.listview1)
        // arrayList belongs to the companion, so it is cleared to drop messages left over from an
        // earlier activity instance before the system line is added.
        arrayList.clear()
        arrayList.add("系统通知：消息初始化成功")
        adapter = BroasCastHomeAdapter(this, arrayList)
        listview.setAdapter(adapter)

        // 创建 config 对象，配置推流参数
        val mLivePushConfig = TXLivePushConfig()
        // 关闭触摸对焦
        mLivePushConfig.setTouchFocus(false)

        //创建 Pusher 对象
        mLivePusher = TXLivePusher(this)

        // 设置 Pusher 的配置信息
        mLivePusher.setConfig(mLivePushConfig)

        // 加载预览的 View
        mPusherView = findViewById<TXCloudVideoView>(R.id.pusher_tx_cloud_view)
        mLivePusher.setVideoQuality(2, true, false)
        mLivePusher.startCameraPreview(mPusherView)
        mIMMessageMgr= IMMessageMgr(this)
        mIMMessageMgr!!.setIMMessageListener(RoomMessageListener())


        mHeartBeatThread = HeartBeatThread()
        mStreamMixturer = StreamMixturer()

        // Posts to the main looper. callbackOnThread dereferences this with !!, so no callback may
        // be delivered before this line runs.
        mListenerHandler = Handler(mainLooper)

        mHttpRequest = HttpRequests("https://liveroom.qcloud.com/weapp/live_room")
        loginInfo = LoginInfo()
        loginInfo.sdkAppID = 0 // Tencent Cloud IM SDKAppID placeholder
        loginInfo.userID =FConfig.getUserId(this@BroadCastHome)
        loginInfo.userName = FConfig.getBusinessInfo(this@BroadCastHome).payload.name
        loginInfo.userAvatar = FConfig.getUserId(this@BroadCastHome)
        // The user signature is produced locally from userID and passed, together with sdkAppID,
        // to the IM initialize call below.
        loginInfo.userSig = GenerateTestUserSig.genTestUserSig(loginInfo.userID)


        // On success, the group is created with CreateGroupLoginCallback. On error, the failure is
        // only logged, so no group, heartbeat or mixer setup happens.
        mIMMessageMgr!!.initialize(loginInfo.userID, loginInfo.userSig, loginInfo.sdkAppID.toInt(), object : IMMessageMgr.Callback {
            override fun onSuccess(vararg args: Any?) {
                Logger.d("IM onSuccess")
                createIMGroup(CreateGroupLoginCallback())
            }

            override fun onError(code:Int,error: String?) {
                Logger.d("IM "+code+"-----"+error)
            }

        })

    }

    fun initClick() {


        findViewById<ImageView>(R.id.icon_back).setOnClickListener{logout()}
        findViewById<LinearLayout>(R.id.start).setOnClickListener (StartClickListener(this))


        findViewById<ImageView>(R.id.add_wechat).setOnClickListener {
            //显示popWindow
            initPopWindow()
        }


        findViewById<ImageView>(R.id.share).setOnClickListener {
            FPublic.shareLive(
                this,
                playurl,
                productids,
                zhibotitle,
                zhibotitle,
                roomId, id ,
                roomImage
            )
        }
        // Request code 2 is the only code onActivityResult handles, and it turns the returned
        // selection into a product update for this live.
        findViewById<ImageView>(R.id.add_shop).setOnClickListener {
            var intent = Intent(this, AllCommodity::class.java)
            intent.putExtra("zhiboId", id)
            startActivityForResult(intent, 2)
        }
        findViewById<ImageView>(R.id.jingtouqiehuan).setOnClickListener {
            mLivePusher.switchCamera()
        }

    }

    /**
     * Time of the last back press, in milliseconds, used by onKeyDown for the double-press exit.
     */
    private var mExitTime: Long = 0

    /**
     * Starts two asynchronous steps without waiting for either: it destroys the IM group named by
     * roomId, then posts the delete-live-record request. It does not finish the activity itself.
     */
    fun logout() {
        mIMMessageMgr!!.destroyGroup(roomId,DismissGroupCallback())
        val param = jsonObject(
            "token" to FConfig.getUserToken(this@BroadCastHome),
            "streamId" to startData.payload.streamId,
            "taskId" to startData.payload.taskId
        )
        Http.post(DeleteLiveRecordRequest(this@BroadCastHome,param))
    }

    /**
     * Sends the text under loginInfo's userName and userAvatar. The result is delivered through
     * callbackOnThread, so the callback's onSuccess or onError runs on the main looper. If
     * mIMMessageMgr is null, nothing is sent and the callback never runs.
     */
    fun sendMsg(msg:String,callback:SendRoomTextMsgCallback){
        mIMMessageMgr?.sendGroupTextMessage(loginInfo.userName, loginInfo.userAvatar, msg,object:IMMessageMgr.Callback{
            override fun onSuccess(vararg args: Any?) {
                callbackOnThread(callback,"onSuccess")
            }

            override fun onError(code:Int, errInfo: String) {
                val errorInfo = "[IM] 消息发送失败[$errInfo:$code]"
                Logger.d(errorInfo)
                callbackOnThread(callback, "onError", code, errorInfo)
            }

        })

    }

    /**
     * Back needs two presses within 2000 ms. For example, a press at 10000 shows the toast and
     * records the time; a press at 11500 (a gap of 1500) calls logout; a press at 12500 instead (a
     * gap of 2500) only shows the toast again. The back event is consumed in every case.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                FshowToast("再按一次退出直播")
                mExitTime = System.currentTimeMillis()
            } else {
                logout()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each try block lets teardown go on if onlinePoller was never initialised or the pusher
     * throws. Stopping the heartbeat is not guarded, which relies on initView having set
     * mHeartBeatThread.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            onlinePoller.stopPolling()
        } catch (e: Exception) {
        }
        try {
            mLivePusher.stopPusher()
            mLivePusher.stopCameraPreview(true)
        } catch (e: Exception) {
        }
        mHeartBeatThread.stopHeartbeat()
    }

    lateinit var onlinePoller: OnlinePoller
    /**
     * Builds a new full-screen PopupWindow on every call. The popup shows wxNumber and an on/off
     * image that follows wxSwitchOn, and the save button is wired to PopWindowClickListener with
     * the popup's view.
     */
    fun initPopWindow() {

        //设置contentView
        val popupWindowView = layoutInflater.inflate(R.layout.broadcast_home_popwindow, null)
        popWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popWindow.setBackgroundDrawable(getDrawable(R.drawable.back_popwindow))
        }
        popWindow.setFocusable(true)
        popWindow.setTouchable(true)
        popWindow.setOutsideTouchable(true)
        popWindow.setAnimationStyle(R.layout.activity_broadcast_home)

        val container = layoutInflater.inflate(R.layout.activity_broadcast_home, null)
        popWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0)


        popupWindowView.findViewById<EditText>(R.id.weixin).setText(wxNumber)
        // Starts from the saved wxStatus, where only "1" means on, rather than from the last tap
        // in an earlier popup.
        wxSwitchOn = wxStatus.equals("1")
        if (wxStatus.equals("1")) {
            Glide.with(popupWindowView).load(R.mipmap.on).into(popupWindowView.findViewById<ImageView>(R.id.start))
        } else {
            Glide.with(popupWindowView).load(R.mipmap.off).into(popupWindowView.findViewById<ImageView>(R.id.start))
        }


        popupWindowView.findViewById<Button>(R.id.save).setOnClickListener (PopWindowClickListener(this,popupWindowView))

        popupWindowView.findViewById<ImageView>(R.id.start).setOnClickListener {
            wxSwitchOn = wxSwitchOn != true
            if (wxSwitchOn) {
                Glide.with(popupWindowView).load(R.mipmap.on).into(popupWindowView.findViewById<ImageView>(R.id.start))
            } else {
                Glide.with(popupWindowView).load(R.mipmap.off).into(popupWindowView.findViewById<ImageView>(R.id.start))
            }
        }


    }

    /**
     * Acts only on RESULT_OK for request 2. It reads "selectId" from the returned Intent and posts
     * the token, this live's id and those product ids; the !! throws if no Intent comes back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                2 -> {
                    val selestIds = data!!.getStringExtra("selectId")

                    val param = jsonObject(
                        "token" to FConfig.getUserToken(this@BroadCastHome),
                        "id" to id,
                        "productIds" to selestIds
                    )
                    Http.post(VileUpdateRequest(this@BroadCastHome,param))
                }
            }
        }
    }


    /**
     * Only onGroupTextMessage changes what the user sees; every other event is just logged. It
     * reaches roomId, arrayList, adapter and listview through the companion.
     */
    class RoomMessageListener:IMMessageMgr.IMMessageListener{
        override fun onGroupCustomMessage(groupID: String?, senderID: String?, message: String?) {
            Logger.d("onGroupCustomMessage:" + message)
        }

        override fun onGroupMemberExit(groupID: String?, users: ArrayList<TIMUserProfile>?) {
            Logger.d("onGroupMemberExit  groupID:" + groupID + "--")
        }

        override fun onDebugLog(log: String?) {

        }

        override fun onC2CCustomMessage(sendID: String?, cmd: String?, message: String?) {
            Logger.d("onC2CCustomMessage  groupID:" + sendID + "--")
        }

        override fun onPusherChanged() {
            Logger.d("onPusherChanged")
        }

        override fun onGroupTextMessage(groupID: String?, senderID: String?, userName: String?, headPic:String?, message: String?) {
            // String?.equals returns false for a null groupID, so messages from other groups, or
            // with no group, are only logged.
            if(groupID.equals(roomId)){

                arrayList.add(userName+":"+message)
                adapter.notifyDataSetChanged()
                // Scrolls to the newest line after the new message is appended and the adapter is
                // notified.
                listview.setSelection(arrayList.size - 1)
            }

            Logger.d("groupID:" + groupID+"-roomId:"+roomId+"-message:"+message + "-")

        }

        override fun onGroupMemberEnter(groupID: String?, users: ArrayList<TIMUserProfile>?) {
            Logger.d("onGroupMemberEnter  groupID:" + groupID + "--")
        }

        override fun onConnected() {
            Logger.d("onConnected")
        }

        override fun onForceOffline() {
            Logger.d("onForceOffline")
        }

        override fun onDisconnected() {
            Logger.d("onDisconnected")
        }

        override fun onGroupDestroyed(groupID: String?) {
            Logger.d("onGroupDestroyed  groupID" + groupID)
        }

    }
    /**
     * Once a minute, on its own HandlerThread, posts an online-count request that receives
     * look_num and a business flow request. The first run comes 1 second after startPolling.
     */
    class OnlinePoller(var context: Context , var id:String, look_num:TextView) {     //在循环里面 post
        private var handler: Handler? = null
        private val pollRunnable = object : Runnable {
            override fun run() {

                if (handler != null) {

                    online(look_num)
                    vile_employFlow()
                    // The loop keeps itself going only while handler is non-null; stopPolling sets
                    // it to null, which ends the loop.
                    handler!!.postDelayed(this, (1000 * 60 ).toLong())
                }
            }
        }

        fun startPolling() {
            synchronized(this) {
                // Quits any earlier looper before starting a new thread, so calling startPolling
                // twice still leaves only one polling loop.
                if (handler != null && handler!!.looper != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handler!!.looper.quitSafely()
                    } else {
                        handler!!.looper.quit()
                    }
                }
                val handlerThread = HandlerThread("HeartBeatThread")
                handlerThread.start()
                handler = Handler(handlerThread.looper)
                handler!!.postDelayed(pollRunnable, 1000)
            }
        }


        /**
         * Holds the same lock as startPolling. It removes pending runs before quitting the looper,
         * so no queued poll runs after the stop.
         */
        fun stopPolling() {
            synchronized(this) {
                if (handler != null) {
                    handler!!.removeCallbacks(pollRunnable)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handler!!.looper.quitSafely()
                    } else {
                        handler!!.looper.quit()
                    }
                    handler = null
                }
            }
        }
        /**
         * id.toInt() throws NumberFormatException if id is not a decimal integer.
         */
        public fun online(look_num:TextView) {
            val param = jsonObject(
                "token" to FConfig.getUserToken(context),
                "id" to id.toInt()
            )
            Http.post(VileOnlineRequest(this,param,look_num))
        }
        fun vile_employFlow() {
            val param = jsonObject(
                "token" to FConfig.getUserToken(context),
                "businessId" to FConfig.getBusinessInfo(context).payload.id
            )
            Http.post(VileEmployFlowRequest(this,param))
        }
    }

    /**
     * Every 5 seconds, on a background HandlerThread, calls heartBeat with the user id and roomId;
     * the first beat comes 1 second after startHeartbeat. startHeartbeat and stopHeartbeat follow
     * the same lock and restart pattern as OnlinePoller.
     */
    class HeartBeatThread {
        private var handler: Handler? = null

        private val heartBeatRunnable = object : Runnable {
            override fun run() {
                if (handler != null) {

                    // The next beat is scheduled only inside this check, so an empty user id or
                    // roomId at any tick ends the loop. A null mHttpRequest skips the call but
                    // keeps the loop going.
                    if (loginInfo.userID != null && loginInfo.userID.isNotEmpty() && roomId.isNotEmpty()) {
                        if (mHttpRequest != null) {
                            mHttpRequest!!.heartBeat(loginInfo.userID, roomId, 0)
                        }
                        handler!!.postDelayed(this, (1000 * 5).toLong())
                    }
                }
            }
        }

        //发送心跳的间隔为 5s
        fun startHeartbeat() {
            synchronized(this) {
                if (handler != null && handler!!.looper != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handler!!.looper.quitSafely()
                    } else {
                        handler!!.looper.quit()
                    }
                }
                val handlerThread = HandlerThread("HeartBeatThread")
                handlerThread.start()
                handler = Handler(handlerThread.looper)
                handler!!.postDelayed(heartBeatRunnable, 1000)
            }
        }

        fun stopHeartbeat() {
            synchronized(this) {
                if (handler != null) {
                    handler!!.removeCallbacks(heartBeatRunnable)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handler!!.looper.quitSafely()
                    } else {
                        handler!!.looper.quit()
                    }
                    handler = null
                }
            }
        }
    }

    /**
     * Builds stream-mix JSON requests around a main stream id taken from the push URL. It handles
     * two layouts: up to four small sub streams stacked on the right, or a PK split with the main
     * stream and one PK stream side by side. Requests are handed to InternalSendRequestThread with
     * a retry count.
     */
    class StreamMixturer {
        var mMainStreamId: String? = ""//主播A的streamID
        private var mPKStreamId: String? = ""
        val mSubStreamIds = Vector<String>()//在连麦过程中，主播A收到A1-A2-A3-A4的streamID
        /**
         * The default 540x960 is the reference canvas for placing sub streams.
         * setMainVideoStreamResolution ignores a width or height of zero or less, and
         * resetMergeState restores these values.
         */
        private var mMainStreamWidth = 540
        private var mMainStreamHeight = 960

        fun setMainVideoStream(streamUrl: String?) {
            mMainStreamId = getStreamIDByStreamUrl(streamUrl)
        }

        fun setMainVideoStreamResolution(width: Int, height: Int) {
            if (width <= 0 || height <= 0) {
                return
            }
            mMainStreamWidth = width
            mMainStreamHeight = height
        }

        fun addSubVideoStream(streamUrl: String?) {
            // The guard is size greater than 3, so adds are accepted while the list holds 0 to 3
            // ids, which caps it at four; a fifth distinct URL is ignored.
            if (mSubStreamIds.size > 3) {
                return
            }
            val streamId = getStreamIDByStreamUrl(streamUrl)
            if (streamId == null || streamId.isEmpty()) {
                return
            }

            // 判定是否存在
            var bExist = false
            // The duplicate check ignores case, so "ABC" and "abc" count as the same stream.
            for (item in mSubStreamIds) {
                if (item.equals(streamId, ignoreCase = true)) {
                    bExist = true
                    break
                }
            }
            if (bExist) {
                return
            }

            mSubStreamIds.add(streamId)
            // An add requests the mix with retry count 5, while delSubVideoStream uses 1. Either
            // request is skipped while mMainStreamId is unset.
            sendStreamMergeRequest(5)
        }

        fun delSubVideoStream(streamUrl: String?) {
            val streamId = getStreamIDByStreamUrl(streamUrl)

            var bExist = false
            for (item in mSubStreamIds) {
                if (item.equals(streamId, ignoreCase = true)) {
                    bExist = true
                    break
                }
            }
            if (!bExist) {
                return
            }

            // 请求混流接口
            mSubStreamIds.remove(streamId)
            sendStreamMergeRequest(1)
        }

        /**
         * The PK id is stored even when the request is skipped, because the main id or the PK id
         * is missing.
         */
        fun addPKVideoStream(streamUrl: String?) {
            mPKStreamId = getStreamIDByStreamUrl(streamUrl)
            if (mMainStreamId == null || mMainStreamId!!.isEmpty()) {

                return
            }
            if (mPKStreamId == null || mPKStreamId!!.isEmpty()) {

                return
            }
            val requestParam = createPKRequestParam()
            if (requestParam != null) {
                internalSendRequest(5, true, requestParam)
            }
        }

        fun delPKVideoStream(streamUrl: String?) {
            // Clearing the PK id first makes createPKRequestParam fall back to the single
            // main-stream layout, which is then sent with retry count 1.
            mPKStreamId = null

            if (mMainStreamId == null || mMainStreamId!!.isEmpty()) {

                return
            }

            getStreamIDByStreamUrl(streamUrl)


            val requestParam = createPKRequestParam()
            if (requestParam != null) {
                internalSendRequest(1, true, requestParam)
            }
        }

        /**
         * With mMainStreamId set to null, every merge request is a no-op until setMainVideoStream
         * runs again.
         */
        fun resetMergeState() {
            mSubStreamIds.clear()
            mMainStreamId = null
            mPKStreamId = null
            mMainStreamWidth = 540
            mMainStreamHeight = 960
        }

        private fun sendStreamMergeRequest(retryCount: Int) {
            if (mMainStreamId == null || mMainStreamId!!.isEmpty()) {
                return
            }
            val requestParam = createRequestParam()
            if (requestParam != null) {
                internalSendRequest(retryCount, true, requestParam)
            }
        }

        fun internalSendRequest(retryIndex: Int, runImmediately: Boolean, requestParam: JSONObject) {
            // Each request gets its own thread, so several requests can be in flight at once and
            // nothing here orders them.
            InternalSendRequestThread(this, runImmediately, requestParam, retryIndex).start()
        }

        // 创建请求参数
        private fun createRequestParam(): JSONObject? {
            var requestParam: JSONObject? = null
            try {
                // input_stream_list
                val inputStreamList = JSONArray()
                // main stream info
                run {
                    val layoutParams = JSONObject()
                    layoutParams.put("image_layer", 1)
                    val mainStream = JSONObject()
                    mainStream.put("input_stream_id", mMainStreamId)
                    mainStream.put("layout_params", layoutParams)
                    inputStreamList.put(mainStream)
                }


                // add all sub stream
                var subStreamWidth = 160
                var subStreamHeight = 240
                var bottomSpace = 90
                // A main stream smaller than 540x960 uses 120x180 tiles and a 60 margin. For
                // example, 480x854 gives x = 480-120 = 360 and a first tile y of 854-180-60 = 614.
                if (mMainStreamWidth < 540 || mMainStreamHeight < 960) {
                    subStreamWidth = 120
                    subStreamHeight = 180
                    bottomSpace = 60
                }




                //在（mMainStreamWidth,mMainStreamHeight）里面划出一个（subStreamWidth，subStreamHeight）的区域，子流就会出现在这个区域里面
                val subStreamRelativeLocationX = mMainStreamWidth - subStreamWidth
                val subStreamRelativeLocationY = mMainStreamHeight - subStreamHeight - bottomSpace
                var subStreamLayer = 2
                for (item in mSubStreamIds) {
                    val layoutParams = JSONObject()
                    //每个子流的layer需要+1，不然在层级上面就是同一层，会出现被挤掉的情况
                    layoutParams.put("image_layer", subStreamLayer)
                    layoutParams.put("image_width", subStreamWidth)
                    layoutParams.put("image_height", subStreamHeight)
                    layoutParams.put("location_x", subStreamRelativeLocationX)
                    // With the default 540x960, x = 540-160 = 380 and the base y = 960-240-90 =
                    // 630. The first three sub streams (layers 2, 3 and 4) land at y = 630, 390
                    // and 150, each 240 higher than the last.
                    layoutParams.put("location_y", subStreamRelativeLocationY - subStreamLayer.minus(2) * subStreamHeight)
                    val subStream = JSONObject()
                    subStream.put("input_stream_id", item)
                    subStream.put("layout_params", layoutParams)
                    inputStreamList.put(subStream)
                    subStreamLayer += 1
                }

                // output_stream
                val outputStream = JSONObject()
                val para = JSONObject()
                para.put("app_id", "")
                para.put("interface", "mix_streamv2.start_mix_stream_advanced")
                // The mix session id and the output stream id are both the main stream id.
                val mixStreamSessionId = mMainStreamId
                para.put("mix_stream_session_id", mixStreamSessionId)
                val outputStreamId = mMainStreamId
                para.put("output_stream_id", outputStreamId)
                para.put("input_stream_list", inputStreamList)
                outputStream.put("interfaceName", "Mix_StreamV2")
                outputStream.put("para", para)

                // 外层大json
                requestParam = JSONObject()
                // timestamp and eventId both hold the current time in whole seconds, for example
                // 1700000000123 ms gives 1700000000.
                requestParam.put("timestamp", System.currentTimeMillis() / 1000)
                requestParam.put("eventId", System.currentTimeMillis() / 1000)
                requestParam.put("interface", outputStream)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return requestParam
        }

        /**
         * Returns null when there is no main id. Without a PK id it sends only the main stream on
         * layer 1. With a PK id it uses a 720x640 canvas (input_type 3) as layer 1, places the
         * main stream at (0,0) as a 360x640 layer 2, and places the PK stream at (360,0) as layer
         * 3.
         */
        private fun createPKRequestParam(): JSONObject? {
            if (mMainStreamId == null || mMainStreamId!!.isEmpty()) {
                return null
            }

            var requestParam: JSONObject? = null
            try {
                // input_stream_list
                val inputStreamList = JSONArray()

                if (mPKStreamId == null || mPKStreamId!!.isEmpty()) {
                    // main stream info
                    run {
                        val layoutParams = JSONObject()
                        layoutParams.put("image_layer", 1)
                        val mainStream = JSONObject()
                        mainStream.put("input_stream_id", mMainStreamId)
                        mainStream.put("layout_params", layoutParams)
                        inputStreamList.put(mainStream)
                    }
                } else {
                    // 背景布局
                    run {
                        val layoutParams = JSONObject()
                        layoutParams.put("image_layer", 1)
                        layoutParams.put("input_type", 3) // 背景画布布局方式
                        layoutParams.put("image_width", 720) // 画布宽度
                        layoutParams.put("image_height", 640) // 画布高度

                        val mainStream = JSONObject()
                        mainStream.put("input_stream_id", mMainStreamId)
                        mainStream.put("layout_params", layoutParams)
                        inputStreamList.put(mainStream)
                    }

                    // 左边视频布局
                    run {
                        val layoutParams = JSONObject()
                        layoutParams.put("image_layer", 2)
                        layoutParams.put("image_width", 360)
                        layoutParams.put("image_height", 640)
                        layoutParams.put("location_x", 0)
                        layoutParams.put("location_y", 0)

                        val mainStream = JSONObject()
                        mainStream.put("input_stream_id", mMainStreamId)
                        mainStream.put("layout_params", layoutParams)
                        inputStreamList.put(mainStream)
                    }


                    // 右边视频布局
                    run {
                        val layoutParams = JSONObject()
                        layoutParams.put("image_layer", 3)
                        layoutParams.put("image_width", 360)
                        layoutParams.put("image_height", 640)
                        layoutParams.put("location_x", 360)
                        layoutParams.put("location_y", 0)

                        val mainStream = JSONObject()
                        mainStream.put("input_stream_id", mPKStreamId)
                        mainStream.put("layout_params", layoutParams)
                        inputStreamList.put(mainStream)
                    }

                }


                // output_stream
                val outputStream = JSONObject()
                val para = JSONObject()
                para.put("app_id", "")
                para.put("interface", "mix_streamv2.start_mix_stream_advanced")
                val mixStreamSessionId = mMainStreamId
                para.put("mix_stream_session_id", mixStreamSessionId)
                val outputStreamId = mMainStreamId
                para.put("output_stream_id", outputStreamId)
                para.put("input_stream_list", inputStreamList)
                outputStream.put("interfaceName", "Mix_StreamV2")
                outputStream.put("para", para)

                // 外层大json
                requestParam = JSONObject()
                requestParam.put("timestamp", System.currentTimeMillis() / 1000)
                requestParam.put("eventId", System.currentTimeMillis() / 1000)
                requestParam.put("interface", outputStream)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return requestParam
        }

        private fun getStreamIDByStreamUrl(strStreamUrl: String?): String? {
            if (strStreamUrl == null || strStreamUrl.isEmpty()) {
                return null
            }

            var tempStr: String = strStreamUrl

            // 先忽略 ? 之后的参数
            var end = tempStr.indexOf("?")
            if (end != -1) {
                tempStr = tempStr.substring(0, end)
            }
            if (tempStr.isEmpty()) {
                return null
            }

            // 取最后一个 / 之后的部分
            end = tempStr.lastIndexOf("/")
            if (end != -1) {
                tempStr = tempStr.substring(end + 1)
            }
            if (tempStr.isEmpty()) {
                return null
            }

            // 去掉后缀，例如 ".flv", ".m3u8"
            end = tempStr.indexOf(".")
            if (end != -1) {
                tempStr = tempStr.substring(0, end)
            }
            if (tempStr.isEmpty()) {
                return null
            }

            return tempStr
        }
    }

    /**
     * callbackOnThread refers to these methods by the strings "onSuccess" and "onError" and passes
     * the code and message as extra arguments, so those names and argument orders must match the
     * signatures here.
     */
    interface SendRoomTextMsgCallback {
        fun onError(errCode: Int, errInfo: String?)
        fun onSuccess()
    }
    interface LoginCallback {
        fun onError(errCode: Int, errInfo: String?)
        fun onSuccess()
    }

    /**
     * Uses roomId as both the group id and the group name.
     */
    fun createIMGroup(callback:LoginCallback){
        IMFunction.createIMGroup(roomId, roomId, object : MLVBLiveRoomImpl.StandardCallback {

            override fun onError(errCode: Int, errInfo: String?) {
                // Error 10025 is handled like success: the heartbeat starts, the main stream is
                // set and onSuccess is posted. Any other error joins the existing group and
                // reports onError, and the heartbeat is not started in that case.
                if(errCode==10025){
                    Logger.d("[IM] 群组 "+roomId+" 已被使用，并且操作者为群主，可以直接使用")
                    mHeartBeatThread.startHeartbeat()
                    mStreamMixturer.setMainVideoStream(rtmpURL)
                    callbackOnThread(callback,"onSuccess")
                }else{
                    IMFunction.jionIMGroup(roomId,JoinIMGroupCallback())
                    callbackOnThread(callback,"onError",errCode,errInfo.toString())
                }

            }

            override fun onSuccess() {
                mHeartBeatThread.startHeartbeat()
                mStreamMixturer.setMainVideoStream(rtmpURL)
                callbackOnThread(callback,"onSuccess")
            }
        })
    }

    /**
     * Returns silently if the target is null or the method name is null or empty. Otherwise it
     * copies the varargs into a new array and posts the call to the main looper through
     * mListenerHandler.
     */
    private fun callbackOnThread(target: Any?, methodName: String?, vararg args: Any?) {
        if (target == null || methodName == null || methodName.isEmpty()) return
        mListenerHandler!!.post(MethodCallRunnable(target, methodName, arrayOf(*args)))
    }

    /**
     * Runnable overload: a null runnable is ignored, otherwise it is wrapped and posted to the
     * same main-looper handler.
     */
    private fun callbackOnThread(runnable: Runnable?) {
        if (runnable == null) return
        mListenerHandler!!.post(WrappedRunnable(runnable))
    }


}
