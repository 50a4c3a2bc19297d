/*
 * Screen for creating a smash-egg lucky-draw activity, or for viewing and closing an existing one
 * when an "id" extra is passed. onCreate picks the mode: with an id it fills read-only fields from
 * intent extras and wires share, close and win-list actions, and without one it runs initView then
 * initClick for a blank form. Prize rows live in the companion's arrayList, which each mode clears
 * and refills before building the adapter. save validates the form and only the first prize row,
 * builds a nested JSON body and finishes the screen when the server answers with code 200.
 */
package com.gartenia.playwellshop.activity.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import cn.gartenia.yutaohttp.request.Http
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.Gson
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.activity.CreateSmashEggSetting.data
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.Utils_Java
import kotlinx.android.synthetic.main.activity_createsmashegg.*
import java.text.SimpleDateFormat

class CreateSmashEgg : BaseActivity() {

    /**
     * Toggle states for the two switch images, starting on; each click flips the flag and swaps
     * the image between on and off.
     */
    var zadanbitianV = true
    var renwucishuV: Boolean = true
    /**
     * Empty means create mode; a non-empty value switches onCreate into the view/close branch.
     */
    var id = ""

    /**
     * Kept at class level, so the list outlives a single screen instance; onCreate and initView
     * clear it before adding rows so earlier rows are not carried over.
     */
    companion object {
        lateinit var activity: BaseActivity
        lateinit var adapter: CreateSmashEggSettingAdapter
        var arrayList = arrayListOf<data>()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_createsmashegg)
        activity = this
        txt_head.text = "创建砸金蛋活动"
        icon_back.setOnClickListener { finish() }
        try {
            // When the extra is absent the null cannot be stored in the non-null String, so the
            // exception is swallowed and id stays empty, leading to the create branch.
            id = intent.getStringExtra("id")
        } catch (ex: Exception) {
        }
        if (id.isNotEmpty()) {
            // Any state other than "0" hides both the share header and the close button, leaving
            // the screen view-only.
            if (intent.getStringExtra("activityState") != "0") {
                txt_head1.visibility = View.GONE
                btn_submit.visibility = View.GONE
            }
            activitytitle.setText(intent.getStringExtra("activityName"))
            startdate.text = intent.getStringExtra("startTime")
            enddate.text = intent.getStringExtra("endTime")
            meitiancishu.setText(intent.getStringExtra("dayMax"))
            gailv.setText(intent.getStringExtra("probability"))
            // Existing activities show a single prize row rebuilt from the extras.
            arrayList.clear()
            arrayList.add(data().apply {
                prizeImg = intent.getStringExtra("img")
                prizeName = intent.getStringExtra("ticketName")
                count = intent.getStringExtra("count")
            })
            adapter = CreateSmashEggSettingAdapter(this)
            listview.adapter = adapter
            Utils_Java.setListViewHeight(listview, this)
            txt_head1.text = "分享"
            // Inputs are disabled so the stored values can only be viewed here.
            activitytitle.isEnabled = false
            meitiancishu.isEnabled = false
            gailv.isEnabled = false
            txt_head1.setOnClickListener {
                FPublic.shareWXXCX(
                    this,
                    intent.getStringExtra("activityName"),
                    intent.getStringExtra("activityName"),
                    "pages/eggs/eggs?activityId=${id}&prizeid=${intent.getStringExtra("ticketId")}",
                    R.mipmap.activity11
                )
            }
            // In this mode the submit button is relabelled and closes the activity instead of
            // saving.
            btn_tv.text = "下架"
            btn_submit.setOnClickListener {
                AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("确认关闭当前活动？")
                    .setNegativeButton(
                        "取消"
                    ) { _, which ->
                    }
                    .setPositiveButton(
                        "确定"
                    ) { _, _ ->
                        val json = jsonObject(
                            "token" to FConfig.getUserToken(this),
                            "id" to id
                        )
                        // The close request sends only the token and id; the screen finishes only
                        // on code 200 and otherwise stays open.
                        Http.post {
                            url = "https://shop-api.example/api/activity/close"
                            raw = json.toString()
                            onSuccess {
                                val json = String(it)
                                val bean = JsonUtils.myjson(json, this@CreateSmashEgg)
                                if (bean.code == 200) {
                                    Toast.makeText(this@CreateSmashEgg, bean.message, Toast.LENGTH_SHORT).show()
                                    finish()
                                }
                            }
                        }

                    }.create().show()
            }
            // The summary entry opens WinList for this activity id, and only in view mode.
            gaikuang.visibility = View.VISIBLE
            gaikuang.setOnClickListener {
                val intent = Intent(this, WinList::class.java)
                intent.putExtra("id", id)
                startActivity(intent)
            }

        } else {
            initView()
            initClick()
        }
    }

    /**
     * Starts the form with a single blank prize row.
     */
    fun initView() {
        arrayList.clear()
        arrayList.add(data())
        adapter = CreateSmashEggSettingAdapter(this)
        listview.adapter = adapter
        Utils_Java.setListViewHeight(listview, this)
    }

    fun initClick() {
        add_model.setOnClickListener {
            // Rows are capped at four; a new row's level is its position, so adding to a list of
            // one row gives level 2.
            if (arrayList.size < 4) {
                val item = data()
                item.level = arrayList.size + 1
                arrayList.add(item)
                adapter.notifyDataSetChanged()
                Utils_Java.setListViewHeight(listview, this)
            }
            // Checked after adding, so the button hides as soon as the fourth row exists.
            if (arrayList.size == 4) add_model.visibility = View.GONE
        }

        //        开始时间
        findViewById<View>(R.id.startdate).setOnClickListener {
            // The picker shows only year, month and day, and the text is written as yyyy-MM-dd,
            // which is the string save later turns into a timestamp.
            val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                val format = SimpleDateFormat("yyyy-MM-dd")
                startdate.text = format.format(date.time)
            }).setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setDecorView(null)
                .build()
            pvTime.show()
        }
        //        结束时间
        enddate.setOnClickListener {
            val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                val format = SimpleDateFormat("yyyy-MM-dd")
                enddate.text = format.format(date.time)
            }).setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setDecorView(null)
                .build()
            pvTime.show()
        }
        zadanbitian.setOnClickListener {
            zadanbitianV = !zadanbitianV
            if (zadanbitianV) {
                zadanbitian.setImageResource(R.mipmap.on)
            } else {
                zadanbitian.setImageResource(R.mipmap.off)
            }
        }
        renwucishu.setOnClickListener {
            renwucishuV = !renwucishuV
            if (renwucishuV) {
                renwucishu.setImageResource(R.mipmap.on)
            } else {
                renwucishu.setImageResource(R.mipmap.off)
            }
        }

        btn_submit.setOnClickListener {
            save()
        }
    }

    /**
     * Each check stops at the first failure with a toast, so only one message shows per attempt.
     */
    fun save() {
        if (activitytitle.text.isEmpty()) {
            Toast.makeText(this, "请输入活动标题", Toast.LENGTH_SHORT).show()
            return
        }
        if (meitiancishu.text.isEmpty()) {
            Toast.makeText(this, "请输入每天次数", Toast.LENGTH_SHORT).show()
            return
        }
        if (gailv.text.isEmpty()) {
            Toast.makeText(this, "请输入中奖概率", Toast.LENGTH_SHORT).show()
            return
        }
        if (startdate.text.isEmpty()) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
            return
        }
        if (enddate.text.isEmpty()) {
            Toast.makeText(this, "请选择结束", Toast.LENGTH_SHORT).show()
            return
        }
        val end = FPublic.transToTimeStamp(enddate.text.toString())
        val start = FPublic.transToTimeStamp(startdate.text.toString())

        // Only a negative difference is rejected, so choosing the same day for start and end
        // passes.
        if (end - start < 0) {
            Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show()
            return
        }
        // Only the first prize row is validated and sent; rows added with add_model are not
        // included in the request.
        if (arrayList[0].prizeName.isEmpty()) {
            Toast.makeText(this, "请输入奖品名称", Toast.LENGTH_SHORT).show()
            return
        }
        if (arrayList[0].count.isEmpty()) {
            Toast.makeText(this, "请输入奖品数量", Toast.LENGTH_SHORT).show()
            return
        }
        if (arrayList[0].prizeImg.isEmpty()) {
            Toast.makeText(this, "请上传奖品图片", Toast.LENGTH_SHORT).show()
            return
        }
        // Body layout: activityName, startTime, endTime, activityType 2, token, a nested setting
        // object with dayMax and probability as strings, and a nested ticket object with
        // ticketName, count and img.
        val setting = HashMap<String, Any>()
        setting["dayMax"] = meitiancishu.text.toString()
        setting["probability"] = gailv.text.toString()
        val map = HashMap<String, Any>()
        map["activityName"] = activitytitle.text.toString()
        map["startTime"] = startdate.text.toString()
        map["endTime"] = enddate.text.toString()
        map["activityType"] = 2
        map["setting"] = setting
        map["token"] = FConfig.getUserToken(this)
        val mapticket = HashMap<String, Any>()
        mapticket["ticketName"] = arrayList[0].prizeName
        mapticket["count"] = arrayList[0].count
        mapticket["img"] = arrayList[0].prizeImg
        map["ticket"] = mapticket
        // Serialised with Gson; as with closing, the screen finishes only when the parsed response
        // has code 200.
        Http.post {
            url = "https://shop-api.example/api/activity/saveLuckyDraw"
            raw = Gson().toJson(map)
            onSuccess {
                val json = String(it)
                val bean = JsonUtils.myjson(json, this@CreateSmashEgg)
                if (bean.code == 200) {
                    Toast.makeText(this@CreateSmashEgg, bean.message, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }


    }
}
