/*
 * Shows a merchant's live-streaming rooms and recorded live videos, lets the user delete either by
 * long-pressing, and displays the remaining traffic quota. Each screen of data comes from a
 * token-authenticated JSON POST whose success callback parses the reply and then changes the
 * backing lists and their adapters. The room list and the quota reload on every onResume, while
 * recordings load once in onCreate. Deleting a room also dissolves its IM group through the shared
 * IMMessageMgr held in BroadCastHome.
 */
package com.gartenia.playwellshop.activity.head

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import cn.gartenia.yutaohttp.request.Http
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.BroadCastSystemAdapter
import com.gartenia.playwellshop.adapter.LiveRecordAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.BroadCastSystemModel
import com.gartenia.playwellshop.model.LinkModel
import com.gartenia.playwellshop.model.LiveRecordMpdel
import com.gartenia.playwellshop.model.PublicModel
import com.gartenia.playwellshop.utils.Utils_Java
import com.tencent.liteav.demo.lvb.liveroom.debug.GenerateTestUserSig
import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.LoginInfo
import com.tencent.liteav.demo.lvb.liveroom.roomutil.im.IMMessageMgr
import crossoverone.statuslib.StatusUtil
import kotlinx.android.synthetic.main.activity_broadcast_system.*

class BroadCastSystem : AppCompatActivity() {
    // Backing list for list_broadcast; the adapter holds this same instance, so it is only changed
    // in place with clear, addAll and removeAt, then notifyDataSetChanged.
    var arrayList = ArrayList<BroadCastSystemModel.payload>()
    // Backing list for the gridview of recordings, shared with liveAdapter in the same way as
    // arrayList.
    var liveRecordArrayList = ArrayList<LiveRecordMpdel.payload>()
    lateinit var adapter: BroadCastSystemAdapter
    lateinit var liveAdapter: LiveRecordAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broadcast_system)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE);
        StatusUtil.setSystemStatus(this, false, true)
        txt_head.text = "直播引流系统"
        // initView must run before anything that touches adapter or liveAdapter, because both are
        // lateinit and getLiveRecord's callback uses liveAdapter.
        initView()
        initClick()
        getLiveRecord()//获取直播录播
    }

    fun initClick() {
        btn_submit.setOnClickListener {
            startActivity(Intent(this, CreateBroadCast::class.java))
        }
        purchase.setOnClickListener {
            startActivity(Intent(this, PurchaseFlow::class.java))
        }
        icon_back.setOnClickListener {
            finish()
        }
        // Long-pressing a room asks for confirmation; the positive button uses the outer i, the
        // long-pressed position, to choose which room to delete.
        list_broadcast.setOnItemLongClickListener { adapterView, view, i, l ->
            AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确认删除当前直播间？")
                .setNegativeButton("取消") { dialogInterface, i ->

                }
                .setPositiveButton("确定") { dialogInterface, which ->
                    val json = jsonObject(
                        "token" to FConfig.getUserToken(this),
                        "id" to arrayList[i].id
                    )
                    Http.post {
                        url = "https://api.shop.example/api/vile/delete"
                        raw = json.toString()
                        onSuccess {
                            val str = String(it)
                            val clModel = JsonUtils.myjson(str, this@BroadCastSystem)
                            // Only code 200 removes the row and dissolves the group; other codes
                            // leave the list unchanged.
                            if (clModel.code == 200) {
                                Toast.makeText(this@BroadCastSystem, clModel.message, Toast.LENGTH_SHORT).show()
                                //群主解散群组
                                val groupID =
                                    FConfig.getBusinessInfo(this@BroadCastSystem).payload.id.toString() + arrayList[i].id//群组id
                                // The groupID above is the business id as text followed by the
                                // room id, so business 12 and room 34 give "1234"; it reads
                                // arrayList[i] before removeAt shifts the list.
                                val info = LoginInfo()
                                info.sdkAppID = 1400363752
                                info.userID = FConfig.getUserId(this@BroadCastSystem)
                                info.userName = FConfig.getBusinessInfo(this@BroadCastSystem).payload.name
                                info.userAvatar = FConfig.getUserId(this@BroadCastSystem)
                                info.userSig = GenerateTestUserSig.genTestUserSig(info.userID)
                                // Replaces the shared manager in BroadCastHome with a new one;
                                // destroyGroup is called only from initialize's onSuccess, so the
                                // group is dissolved only after IM login succeeds.
                                BroadCastHome.mIMMessageMgr = IMMessageMgr(this@BroadCastSystem)
                                BroadCastHome.mIMMessageMgr!!.initialize(
                                    info.userID,
                                    info.userSig,
                                    info.sdkAppID.toInt(),
                                    object : IMMessageMgr.Callback {
                                        override fun onSuccess(vararg msgs: Any?) {
                                            Logger.d("IM onSuccess")
                                            BroadCastHome.mIMMessageMgr!!.destroyGroup(
                                                groupID,
                                                object : IMMessageMgr.Callback {
                                                    override fun onSuccess(vararg msgs: Any?) {
                                                        Logger.d("解散群组成功")
                                                    }

                                                    override fun onError(errCode: Int, errInfo: String?) {
                                                        Logger.d("解散群组失败" + errCode + "---" + errInfo)
                                                    }
                                                })
                                        }

                                        override fun onError(errCode: Int, errInfo: String?) {
                                            Logger.d("IM " + errCode + "-----" + errInfo)
                                        }
                                    })

                                // Runs right after initialize is started and does not wait for it,
                                // so the row disappears even if IM login or group dissolution
                                // later fails.
                                arrayList.removeAt(i)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                .create().show()
            // Returning true consumes the long press, so the item click handler does not also
            // fire.
            return@setOnItemLongClickListener true
        }
        // A tap on a recording opens LiveRecor, passing the recording's luVideoURL and title as
        // the "url" and "title" extras.
        gridview.setOnItemClickListener { adapterView, view, i, l ->
            val ll = Intent(this, LiveRecor::class.java)
            ll.putExtra("url", liveRecordArrayList[i].luVideoURL)
            ll.putExtra("title", liveRecordArrayList[i].title)
            startActivity(ll)
        }
        // Same flow as room deletion but with the deleteLive endpoint and no IM step; i is the
        // long-pressed grid position.
        gridview.setOnItemLongClickListener { adapterView, view, i, l ->
            AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确认删除当前视频？")
                .setNegativeButton("取消") { dialogInterface, i ->

                }
                .setPositiveButton("确定") { dialogInterface, which ->
                    val json = jsonObject(
                        "token" to FConfig.getUserToken(this),
                        "id" to liveRecordArrayList[i].id
                    )
                    Http.post {
                        url = "https://api.shop.example/api/vile/deleteLive"
                        raw = json.toString()
                        onSuccess {
                            val str = String(it)
                            val clModel = JsonUtils.myjson(str, this@BroadCastSystem)
                            if (clModel.code == 200) {
                                Toast.makeText(this@BroadCastSystem, clModel.message, Toast.LENGTH_SHORT).show()
                                liveRecordArrayList.removeAt(i)
                                liveAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                .create().show()
            return@setOnItemLongClickListener true
        }
    }

    fun initView() {
        // Both adapters get the list instances declared above, so later in-place edits show after
        // notifyDataSetChanged.
        adapter = BroadCastSystemAdapter(arrayList, this)
        list_broadcast.adapter = adapter
        // The list height is set here for the empty list and set again in initData after each
        // refill.
        Utils_Java.setListViewHeight(list_broadcast, this)

        liveAdapter = LiveRecordAdapter(this, liveRecordArrayList)
        gridview.adapter = liveAdapter
    }

    // Called from onResume, so the room list reloads whenever the screen comes back, for example
    // after CreateBroadCast closes.
    fun initData() {
        val json = jsonObject("token" to FConfig.getUserToken(this))
        Http.post {
            url = "https://api.shop.example/api/vile/list"
            raw = json.toString()
            onSuccess {
                val str = String(it)
                val clModel = JsonUtils.myjson(str, this@BroadCastSystem)
                if (clModel.code == 200) {
                    val bmodel = StringNullAdapter.gson.fromJson<BroadCastSystemModel.data>(str)
                    // Clearing first keeps repeated onResume calls from stacking duplicate rows.
                    arrayList.clear()
                    arrayList.addAll(bmodel.payload)
                    // An empty payload shows the order_bg placeholder and hides the list, and a
                    // non-empty one does the reverse.
                    if (arrayList.size < 1) {
                        order_bg.visibility = View.VISIBLE
                        list_broadcast.visibility = View.GONE
                    } else {
                        order_bg.visibility = View.GONE
                        list_broadcast.visibility = View.VISIBLE
                    }
                    adapter.notifyDataSetChanged()
                    Utils_Java.setListViewHeight(list_broadcast, this@BroadCastSystem)
                }
            }
        }
    }

    //获取可用流量
    fun vile_employFlow() {
        // Fetches the remaining traffic for the current business and writes it into
        // shengyuliuliang, again on every onResume.
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "businessId" to FConfig.getBusinessInfo(this).payload.id
        )
        Http.post {
            url = "https://api.shop.example/api/vile/employFlow"
            raw = json.toString()
            onSuccess {
                val str = String(it)
                // Only the code and message are read here; the reply is parsed a second time below
                // as LinkModel.data to get payload.
                val clModel = StringNullAdapter.gson.fromJson<PublicModel>(str)
                when (clModel.code) {
                    200 -> {
                        val bmodel = StringNullAdapter.gson.fromJson<LinkModel.data>(str)
                        // Code 200 means payload holds a number that is divided by 1024, so "2048"
                        // becomes 2.0 and is shown as "2.00G".
                        val ll = bmodel.payload.toFloat() / 1024
                        shengyuliuliang.text = "${String.format("%.2f", ll)}" + "G"
                    }
                    201 -> {
                        // Code 201 shows the payload text exactly as received, with no conversion.
                        val bmodel = StringNullAdapter.gson.fromJson<LinkModel.data>(str)
                        shengyuliuliang.text = bmodel.payload
                    }
                    else -> {
                        // Any other code only shows the server message in a toast and leaves the
                        // traffic text unchanged.
                        Toast.makeText(this@BroadCastSystem, clModel.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    //获取直播录播
    fun getLiveRecord() {
        // Called only from onCreate, so appending without clearing below loads each recording once
        // per activity instance.
        val json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "storeId" to FConfig.getBusinessInfo(this).payload.id
        )
        Http.post {
            url = "https://api.shop.example/api/vile/getLiveRecord"
            raw = json.toString()
            onSuccess {
                val str = String(it)
                val clModel = JsonUtils.myjson(str, this@BroadCastSystem)
                if (clModel.code == 200) {
                    val bModel = StringNullAdapter.gson.fromJson<LiveRecordMpdel.data>(str)
                    liveRecordArrayList.addAll(bModel.payload)
                    liveAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    // Reloads the room list and the traffic quota on every resume, including the first one right
    // after onCreate.
    override fun onResume() {
        super.onResume()
        initData()
        vile_employFlow()
    }
}
