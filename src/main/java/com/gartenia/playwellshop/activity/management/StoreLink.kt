/*
 * Runs the invitation-link screen: it shows a cached invitation link, asks the server for a new
 * link and for the remaining store-invitation quota, and lets the user copy or share the link or
 * ask for more quota. Every request is a POST whose JSON body holds the user token from FConfig.
 * On success, findQuotaLink sets minge and the quota text, and applyQuotaLink stores the link
 * payload under the "link" key and shows it. The share button reads minge, so it only shares after
 * a successful quota query. The popup's confirm button posts addApplyQuota, and that request's
 * success runs the quota query again.
 */
package com.gartenia.playwellshop.activity.management

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.LinkModel
import com.gartenia.playwellshop.model.LinkSelectModel
import com.gartenia.playwellshop.utils.FPublic

import crossoverone.statuslib.StatusUtil

class StoreLink : BaseActivity() {
    /**
     * Raw text typed into the popup; it is parsed to an Int only when it is sent.
     */
    var quota = ""
    /**
     * Stays 0 until findQuotaLink succeeds, so until then the share button always shows the
     * no-quota dialog.
     */
    var minge = 0//剩余名额
    /**
     * Assigned only inside a success callback; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var linkModel: LinkModel.data//链接申请
    lateinit var linkSelectModel: LinkSelectModel.data//链接名额查询
    /**
     * Replaced by a new PopupWindow on every initPopWindow call.
     */
    lateinit var popWindow: PopupWindow


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_link)
        //透明
        StatusUtil.setUseStatusBarColor(this, Color.TRANSPARENT, Color.WHITE)
        //黑字
        StatusUtil.setSystemStatus(this, true, true)
        initView()
        initClick()
        selectLink()
        // Runs on every open, even when a link is already cached, so a successful reply overwrites
        // the stored link.
        ApplicationLink()
    }

    fun initView() {//设置组件的UI
        val link: TextView = findViewById(R.id.linkname)
        link.text = FPublic.getData("link", this)
        // A non-empty cached link disables the apply button and gives it the button3 drawable; an
        // empty one, for example on first use, enables it with button2.
        if (FPublic.getData("link", this).length > 0) {
            findViewById<Button>(R.id.apply).isEnabled = false
            findViewById<Button>(R.id.apply).setBackgroundResource(R.drawable.button3)
        } else {
            findViewById<Button>(R.id.apply).isEnabled = true
            findViewById<Button>(R.id.apply).setBackgroundResource(R.drawable.button2)
        }
        selectLink()
    }

    fun initClick() {//点击事件

        findViewById<Button>(R.id.apply).setOnClickListener {//点击事件
            // Only the drawable changes here and isEnabled stays true, so further taps send
            // further apply requests.
            findViewById<Button>(R.id.apply).setBackgroundResource(R.drawable.button3)
            ApplicationLink()
        }
        findViewById<LinearLayout>(R.id.add_quoda).setOnClickListener {//点击事件
            initPopWindow()
        }
        findViewById<TextView>(R.id.txt_head1).setOnClickListener {//点击事件
            startActivity(Intent(this@StoreLink, InvitationRecord::class.java))
        }
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {//点击事件
            finish()
        }
        findViewById<TextView>(R.id.copy).setOnClickListener {//点击事件
            val link: TextView = findViewById(R.id.linkname)
            // Copies only when a link is showing, otherwise a toast asks the user to apply first.
            if (link.text.length > 0) {
                FPublic.copy(findViewById<TextView>(R.id.linkname).text.toString(), this)
                Toast.makeText(this, "链接已复制粘贴板", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "请先申请邀请链接", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<Button>(R.id.fenxiang).setOnClickListener {//点击事件
            // With minge 3 the link text is shared; with 0 the dialog's positive button opens the
            // same quota popup as add_quoda.
            if (minge > 0) {
                FPublic.shareLink(this, findViewById<TextView>(R.id.linkname).text.toString())
            } else {
                val dialog = AlertDialog.Builder(this)
                dialog.setTitle("温馨提示").setMessage("您当前没有邀请名额,请先申请邀请名额")
                    .setNegativeButton("取消") { _, _ ->//取消按钮事件
                    }.setPositiveButton("立即申请") { _, _ ->
                        initPopWindow()
                    }.create().show()
            }
        }
    }

    fun ApplicationLink() {//申请邀请链接
        val json = jsonObject("token" to FConfig.getUserToken(this))
        Http.post {
            url = "https://shop.example/api/clerk/applyQuotaLink"
            raw = "$json"
            onSuccess() {
                val str = String(it)
                val model = JsonUtils.myjson(str, this@StoreLink)
                // Any code other than 200 leaves the stored link and the TextView unchanged.
                if (model.code == 200) {
                    linkModel = StringNullAdapter.gson.fromJson<LinkModel.data>(str)
                    // Saving the payload makes the next initView disable the apply button.
                    FPublic.saveData("link", linkModel.payload, this@StoreLink)
                    val link: TextView = findViewById(R.id.linkname)
                    link.text = linkModel.payload
                }
            }
        }
    }

    /*添加邀请名额*/
    fun addApplyQuota(quota: Int) {
        // Quota is sent as a JSON number next to the token.
        val json = jsonObject("token" to FConfig.getUserToken(this), "quota" to quota)
        Http.post {
            url = "https://shop.example/api/clerk/addApplyQuota"
            raw = "$json"
            onSuccess() {
                val str = String(it)
                val model = JsonUtils.myjson(str, this@StoreLink)
                if (model.code == 200) {
                    Toast.makeText(this@StoreLink, model.message, Toast.LENGTH_SHORT).show()
                    // Querying again refreshes minge and the quota text, so sharing becomes
                    // possible once quota is granted.
                    selectLink()
                }
            }
        }
    }

    fun selectLink() {
        val json = jsonObject("token" to FConfig.getUserToken(this))
        Http.post {
            url = "https://shop.example/api/clerk/findQuotaLink"
            raw = "$json"
            onSuccess() {
                val str = String(it)
                val model = JsonUtils.myjson(str, this@StoreLink)
                if (model.code == 200) {
                    linkSelectModel = StringNullAdapter.gson.fromJson<LinkSelectModel.data>(str)
                    // The share check in initClick reads this value.
                    minge = linkSelectModel.payload.quota.toInt()
                    val txt: TextView = findViewById(R.id.txt_quota)
                    txt.text = "您的账号当前只有${linkSelectModel.payload.quota}个店铺邀请名额"
                }
            }
        }
    }

    fun initPopWindow() {
        val popupWindowView = layoutInflater.inflate(R.layout.link_popwindow, null)
        // MATCH_PARENT on both axes makes the popup cover the whole screen.
        popWindow = PopupWindow(
            popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popWindow.setBackgroundDrawable(getDrawable(R.drawable.back_popwindow))
        }
        // Focusable is needed so the EditText inside the popup can take keyboard input.
        popWindow.isFocusable = true
        popWindow.isTouchable = true
        popWindow.isOutsideTouchable = true
        popWindow.animationStyle = R.layout.activity_store_link
        val view = layoutInflater.inflate(R.layout.activity_store_link, null)
        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0)


        popupWindowView.findViewById<TextView>(R.id.cancle).setOnClickListener {//取消
            popWindow.dismiss()//关闭PopWindow
        }
        popupWindowView.findViewById<TextView>(R.id.enter).setOnClickListener {//确定
            quota = popupWindowView.findViewById<EditText>(R.id.quota).text.toString()
            // "5" sends 5, while an empty or non-numeric entry such as "abc" sends 0.
            addApplyQuota(quota.toIntOrNull() ?: 0)
            // Dismissed as soon as the request is started, whatever the server answers.
            popWindow.dismiss()
        }
    }
}
