/*
 * Lets a shop user create a live broadcast room from a title, a set of products, a cover image and
 * a few switches. `initClick` wires the controls. The cover click uploads the chosen image and
 * stores its URL in `imgUrl`. The product row starts a picker whose result `onActivityResult`
 * stores in `selestIds` and `selestNames`. The save button requests camera and microphone
 * permissions and then calls `create`, which checks those fields, posts the room and either opens
 * the broadcast screen or closes.
 */
package com.gartenia.playwellshop.activity.head

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import cn.gartenia.yutaohttp.request.Http

import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.CreateBroadCaseModel
import com.gartenia.playwellshop.model.FileUploadModel
import com.gartenia.playwellshop.model.PublicModel
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.UpFileInterface
import com.gartenia.playwellshop.utils.UtilMy

import crossoverone.statuslib.StatusUtil

import com.tbruyelle.rxpermissions.RxPermissions

class CreateBroadCast : BaseActivity() {
    lateinit var popWindow:PopupWindow
    /**
     * Comma-free id string from the product picker; empty means no product chosen yet, and
     * `create` refuses to proceed in that case.
     */
    var selestIds=""
    var selestNames=""
    /**
     * Cover URL returned by the upload server; stays empty until an upload reports code 200, and
     * `create` requires it non-empty.
     */
    var imgUrl=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_broadcast)
        // Status bar colour is set before the title text so the header matches from the first
        // frame.
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        findViewById<TextView>(R.id.txt_head).text="创建直播"
        initClick()
    }

    /**
     * Registers every click handler once from `onCreate`; the handlers share the three fields
     * above and the selection state of the two mode buttons.
     */
    fun initClick() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        findViewById<FrameLayout>(R.id.fmfl).setOnClickListener {
            FPublic.photoSelect(this,1,object:OnResultCallbackListener<LocalMedia>{
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (item in result) {
                        // On Android Q and later the picker's sandbox-copied path is used instead
                        // of the raw media path.
                        val path= if (UtilMy.isAndroidQ()) {
                            item.androidQToPath
                        } else {
                            item.path
                        }
                        // Each selected item is uploaded separately, so with several items the
                        // last successful response decides `imgUrl` and the shown cover.
                        FPublic.fileUpload(
                            this@CreateBroadCast,
                            path,
                            object : UpFileInterface {
                                override fun onSuccess(byteArray: ByteArray) {
                                    val result = byteArray.toString(Charsets.UTF_8)
                                    val jsonObject =
                                        StringNullAdapter.gson.fromJson<PublicModel>(result)
                                    if (jsonObject.code == 200) {
                                        val jsonObject = StringNullAdapter.gson.fromJson<FileUploadModel.data>(result)
                                        imgUrl = jsonObject.payload.url
                                        Glide.with(this@CreateBroadCast).load(imgUrl)
                                            .into(findViewById<ImageView>(R.id.fmimg))
                                    }
                                }
                            })
                    }
                }

                override fun onCancel() {
                }
            })
        }
        findViewById<LinearLayout>(R.id.select).setOnClickListener {
            // Request code 2 is the one `onActivityResult` matches to read the chosen products.
            startActivityForResult(Intent(this,AllCommodity::class.java),2)
        }
        // "Start now" is the default mode, so `create` yields status "1" unless the user taps the
        // other option.
        findViewById<ImageButton>(R.id.start).isSelected=true
        findViewById<LinearLayout>(R.id.start_ll).setOnClickListener {
            // Only `isSelected` feeds `create`; the background swaps below are purely visual and
            // must be kept in step with it.
            findViewById<ImageButton>(R.id.start).isSelected=true
            findViewById<ImageButton>(R.id.waitstart).isSelected=false
            findViewById<ImageButton>(R.id.waitstart).setBackgroundResource(R.mipmap.noselect)
            findViewById<ImageButton>(R.id.start).setBackgroundResource(R.mipmap.isselect)
            findViewById<TextView>(R.id.create).text="开始直播"
        }
        findViewById<LinearLayout>(R.id.waitstart_ll).setOnClickListener {
            findViewById<ImageButton>(R.id.start).isSelected=false
            findViewById<ImageButton>(R.id.waitstart).isSelected=true
            findViewById<ImageButton>(R.id.waitstart).setBackgroundResource(R.mipmap.isselect)
            findViewById<ImageButton>(R.id.start).setBackgroundResource(R.mipmap.noselect)
            findViewById<TextView>(R.id.create).text="创建直播"
        }
        findViewById<LinearLayout>(R.id.save).setOnClickListener {
            // `create` runs only when the permission result is true.
            RxPermissions.getInstance(this).request(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO).subscribe {
                if (it) {
                    //申请的权限全部允许
                    create()
                } else {
                    //只要有一个权限禁止
                    Toast.makeText(this, "请先开启应用访问权限", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Validates in a fixed order (title, products, cover), showing one toast for the first missing
     * item and returning. Then it posts the room and reads every field from the views at click
     * time.
     */
    fun create() {
        val title = findViewById<EditText>(R.id.title1)
        if (title.text.toString().isEmpty()) {
            Toast.makeText(this, "请输入直播标题", Toast.LENGTH_SHORT).show()
            return
        }
        if (selestIds.isEmpty()) {
            Toast.makeText(this, "请选择直播商品", Toast.LENGTH_SHORT).show()
            return
        }
        if (imgUrl.isEmpty()) {
            Toast.makeText(this, "请选择直播封面", Toast.LENGTH_SHORT).show()
            return
        }
        // Local status drives navigation after success: "1" opens the live screen, any other value
        // closes this screen.
        val status=if (findViewById<ImageButton>(R.id.start).isSelected) {
            "1"
        } else {
            "3"
        }
        Http.post {
            url = "https://live.example/api/vile"
            params {
                "storeId"-=FConfig.getBusinessInfo(this@CreateBroadCast).payload.id.toString()
                "productIds"-=selestIds
                "roomImage"-=imgUrl
                "isName"-=findViewById<Switch>(R.id.isname).isChecked.toString()
                "isAddress"-=findViewById<Switch>(R.id.isaddress).isChecked.toString()
                "roomImage"-=imgUrl
                "title"-=findViewById<EditText>(R.id.title1).text.toString()
                "password"-=findViewById<EditText>(R.id.password).text.toString()
                "token"-=FConfig.getUserToken(this@CreateBroadCast)
                "status"-="3"
            }
            onSuccess { byteArray ->
                val result = byteArray.toString(Charsets.UTF_8)
                val jsonObject =
                    JsonUtils.myjson(result,this@CreateBroadCast)
                // Nothing happens on a non-200 code here; any user feedback for it depends on
                // `JsonUtils.myjson`.
                if (jsonObject.code == 200) {
                    val model=StringNullAdapter.gson.fromJson<CreateBroadCaseModel.data>(result)
                    if (status=="1") {
                        // Passes the push URL, RTMP play URL and stream id from the response, plus
                        // local title, products and cover, so the next screen needs no extra
                        // request.
                        startActivity(Intent(this@CreateBroadCast,BroadCastHome::class.java).apply {
                            putExtra("pushUrl",model.payload.liveurl.pushUrl)
                            putExtra("id",model.payload.id)
                            putExtra("wxNumber","")
                            putExtra("wxStatus","")
                            putExtra("playurl",model.payload.liveurl.playUrlRtmp)
                            putExtra("productids",selestIds)
                            putExtra("zhibotitle",findViewById<EditText>(R.id.title1).text.toString())
                            putExtra("roomId",model.payload.liveurl.streamId)
                            putExtra("roomImage",imgUrl)
                        })
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers return without RESULT_OK and leave the previous selection untouched.
        if (resultCode== RESULT_OK) {
            when(requestCode) {
                2->{
                    // The picker must return both "selectId" and "selectName" extras; the names
                    // are only displayed, while the ids are sent to the server.
                    selestIds= data!!.getStringExtra("selectId")
                    selestNames= data!!.getStringExtra("selectName")
                    findViewById<TextView>(R.id.shangpin).text=selestNames
                }
            }
        }
    }

    /**
     * Builds and shows a full-screen popup each time it is called, reassigning `popWindow` so the
     * button handlers below dismiss the current instance.
     */
    fun initPopWindow() {
        val view = layoutInflater.inflate(
            R.layout.broadcast_popwindow,
            null
        )
        popWindow = PopupWindow(
            view,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // `getDrawable(int)` on a context needs API 21, so older versions get no background
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popWindow.setBackgroundDrawable(getDrawable(R.drawable.back_popwindow))
        }
        popWindow.isFocusable = true //获取事件焦点
        popWindow.isTouchable = true //设置是否可以触摸
        // Outside taps dismiss the popup together with the focusable flag above, which also routes
        // back presses to it.
        popWindow.isOutsideTouchable = true //是否可以外部点击取消
        popWindow.animationStyle = R.layout.activity_clerk_management

        popWindow.showAtLocation(
            layoutInflater.inflate(
                R.layout.activity_clerk_management, null
            ),
            Gravity.CENTER, 0, 0
        )

        view.findViewById<TextView>(R.id.cancle).setOnClickListener {
            popWindow.dismiss()
        }
        view.findViewById<TextView>(R.id.enter).setOnClickListener {
            // Confirming opens the purchase flow and then dismisses the popup, so the popup does
            // not remain when the user returns.
            startActivity(Intent(this,PurchaseFlow::class.java))
            popWindow.dismiss()
        }
    }
}
