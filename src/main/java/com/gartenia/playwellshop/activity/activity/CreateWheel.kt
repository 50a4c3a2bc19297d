/*
 * Drives a screen that either creates a big-wheel lottery activity or shows an existing one,
 * choosing the mode by whether an "id" extra is present. In create mode, initView seeds one prize
 * row and initClick wires the date pickers, switches, add-row button and submit, which runs save()
 * to validate the form and post it as JSON. In view mode, onCreate fills the fields from intent
 * extras, locks them, and offers share, close and winner-list actions. Prize rows live in the
 * companion object's arrayList and are shown through adapter; both paths clear the list before
 * use.
 */
package com.gartenia.playwellshop.activity.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import cn.gartenia.yutaohttp.request.Http
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.Gson
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.Utils_Java
import java.text.SimpleDateFormat

class CreateWheel : BaseActivity() {
    /**
     * Switch state for the zadanbitian icon: true shows R.mipmap.on, false shows R.mipmap.off;
     * save() does not send it.
     */
    var zadanbitianV = true
    /**
     * Switch state for the renwucishu icon, toggled the same way as zadanbitianV and also not sent
     * by save().
     */
    var renwucishuV = true
    /**
     * Stays empty in create mode; a non-empty value switches onCreate to view mode and is sent to
     * the close endpoint.
     */
    var id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_createsmashegg)
        activity = this
        val head = findViewById<TextView>(R.id.txt_head)
        head.text = "创建大转盘活动"

        try {
            // When the extra is missing, assigning it to the non-null id fails and the empty catch
            // leaves id as "", which selects create mode below.
            id = intent.getStringExtra("id")
        } catch (ex: java.lang.Exception) {
        }

        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }

        // An id means an existing activity: show it read-only with share/close actions
        if (id.length > 0) {
            // Only activityState "0" keeps the share header and the close button visible; any
            // other state hides both, although their listeners are still set below.
            if (intent.getStringExtra("activityState") != "0") {
                findViewById<TextView>(R.id.txt_head1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.btn_submit).visibility = View.GONE
            }
            findViewById<EditText>(R.id.activitytitle)
                .setText(intent.getStringExtra("activityName"))
            findViewById<TextView>(R.id.startdate).text = intent.getStringExtra("startTime")
            findViewById<TextView>(R.id.enddate).text = intent.getStringExtra("endTime")
            findViewById<EditText>(R.id.meitiancishu).setText(intent.getStringExtra("dayMax"))
            findViewById<EditText>(R.id.gailv).setText(intent.getStringExtra("probability"))
            // The list is static and shared, so it is cleared first to drop rows left by an
            // earlier screen before adding the single prize row built from extras.
            arrayList.clear()
            val item = CreateSmashEggSetting.data()
            item.prizeImg = intent.getStringExtra("img")
            item.prizeName = intent.getStringExtra("ticketName")
            item.count = intent.getStringExtra("count")
            arrayList.add(item)
            adapter = CreateWheelSettingAdapter(this)
            findViewById<ListView>(R.id.listview).adapter = adapter
            Utils_Java.setListViewHeight(findViewById<ListView>(R.id.listview), this)

            findViewById<TextView>(R.id.txt_head1).text = "分享"
            findViewById<EditText>(R.id.activitytitle).isEnabled = false
            findViewById<EditText>(R.id.meitiancishu).isEnabled = false
            findViewById<EditText>(R.id.gailv).isEnabled = false
            findViewById<TextView>(R.id.txt_head1).setOnClickListener {
                // The mini-program path joins the activity id and ticket id, e.g. id "12" and
                // ticketId "5" give "pages/bigWheel/bigwheel?activityId=12&prizeid=5".
                FPublic.shareWXXCX(this,
                    intent.getStringExtra("activityName"),
                    intent.getStringExtra("activityName"),
                    "pages/bigWheel/bigwheel?activityId=" + id + "&prizeid=" + intent.getStringExtra(
                        "ticketId"
                    ), R.mipmap.activity2
                )
            }
            findViewById<TextView>(R.id.btn_tv).text = "下架"
            findViewById<LinearLayout>(R.id.btn_submit).setOnClickListener {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("温馨提示")
                builder.setMessage("确认关闭当前活动？")
                builder.setNegativeButton("取消") { _, _ -> }
                // Confirming posts the token and id; only code 200 shows the server message and
                // finishes, so on any other code the screen stays open.
                builder.setPositiveButton("确定") { _, _ ->
                    val json = jsonObject(
                        "token" to FConfig.getUserToken(this),
                        "id" to id
                    )
                    Http.post {
                        url = "https://backend.example/api/activity/close"
                        raw = json.toString()
                        onSuccess {
                            val bean = JsonUtils.myjson(String(it), this@CreateWheel)
                            if (bean.code == 200) {
                                Toast.makeText(this@CreateWheel, bean.message, Toast.LENGTH_SHORT).show()
                                finish()
                            }
                        }
                    }
                }

                builder.create().show()
            }

            findViewById<LinearLayout>(R.id.gaikuang).visibility = View.VISIBLE
            // Opens WinList with the same id, for the activity's winner list.
            findViewById<LinearLayout>(R.id.gaikuang).setOnClickListener {
                startActivity(Intent(this, WinList::class.java).apply {
                    putExtra("id", id)
                })
            }
        } else {
            initView()
            initClick()
        }

    }

    fun initView() {
        // Starts create mode with exactly one default prize row, whose level is left at the data
        // class default.
        arrayList.clear()
        arrayList.add(CreateSmashEggSetting.data())
        adapter = CreateWheelSettingAdapter(this)
        findViewById<ListView>(R.id.listview).adapter = adapter
        Utils_Java.setListViewHeight(findViewById<ListView>(R.id.listview), this)
    }

    fun initClick() {

        findViewById<TextView>(R.id.add_model).setOnClickListener {
            // At most four prize rows are allowed; each new row gets level size + 1, so with one
            // row present the added row gets level 2.
            if (arrayList.size < 4) {
                val item = CreateSmashEggSetting.data()
                item.level = arrayList.size + 1
                arrayList.add(item)
                adapter.notifyDataSetChanged()
                // Height is recomputed after each change so the ListView shows all rows.
                Utils_Java.setListViewHeight(findViewById<ListView>(R.id.listview), this)
            }
            // Checked after the add, so the button hides as soon as the fourth row is added.
            if (arrayList.size == 4) {
                findViewById<TextView>(R.id.add_model).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.startdate).setOnClickListener {
            // The picker shows only year, month and day (first three flags true), and the choice
            // is written as yyyy-MM-dd, the format later parsed in save().
            val pvTime1 = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.startdate).text = sdf.format(date.time)
            }).setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false).setDividerColor(Color.DKGRAY).setDecorView(null).build()
            pvTime1.show()
        }
        findViewById<TextView>(R.id.enddate).setOnClickListener {
            val pvTime1 = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.enddate).text = sdf.format(date.time)
            }).setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false).setDividerColor(Color.DKGRAY).setDecorView(null).build()
            pvTime1.show()
        }
        findViewById<ImageView>(R.id.zadanbitian).setOnClickListener {
            zadanbitianV = !zadanbitianV
            if (zadanbitianV) findViewById<ImageView>(R.id.zadanbitian).setImageResource(R.mipmap.on)
            else findViewById<ImageView>(R.id.zadanbitian).setImageResource(R.mipmap.off)
        }
        findViewById<ImageView>(R.id.renwucishu).setOnClickListener {
            renwucishuV = !renwucishuV
            if (renwucishuV) findViewById<ImageView>(R.id.renwucishu).setImageResource(R.mipmap.on)
            else findViewById<ImageView>(R.id.renwucishu).setImageResource(R.mipmap.off)
        }
        findViewById<LinearLayout>(R.id.btn_submit).setOnClickListener {
            save()
        }
    }

    /**
     * Checks run in order and stop at the first empty or invalid field with a toast, so only one
     * message shows per tap.
     */
    fun save() {
        if (findViewById<EditText>(R.id.activitytitle).text.isEmpty()) {
            Toast.makeText(this, "请输入活动标题", Toast.LENGTH_SHORT).show()
            return
        }
        if (findViewById<EditText>(R.id.meitiancishu).text.isEmpty()) {
            Toast.makeText(this, "请输入每天次数", Toast.LENGTH_SHORT).show()
            return
        }
        if (findViewById<EditText>(R.id.gailv).text.isEmpty()) {
            Toast.makeText(this, "请输入中奖概率", Toast.LENGTH_SHORT).show()
            return
        }
        if (findViewById<TextView>(R.id.startdate).text.isEmpty()) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
            return
        }
        if (findViewById<TextView>(R.id.enddate).text.isEmpty()) {
            Toast.makeText(this, "请选择结束", Toast.LENGTH_SHORT).show()
            return
        }

        // Compares the two dates as timestamps; an end before the start is rejected, while the
        // same day gives 0 and passes.
        if (FPublic.transToTimeStamp(findViewById<TextView>(R.id.enddate).text.toString()) - FPublic.transToTimeStamp(
                findViewById<TextView>(R.id.startdate).text.toString()
            ) < 0
        ) {
            Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show()
            return
        }

        // Only the first prize row is validated, and it is also the only row that save() sends.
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

        // Builds the body as nested maps: dayMax and probability go under "setting", the first
        // row's name, count and image go under "ticket", and activityType is fixed at 1.
        val setting = HashMap<String, Any>()
        setting["dayMax"] = findViewById<EditText>(R.id.meitiancishu).text.toString()
        setting["probability"] = findViewById<EditText>(R.id.gailv).text.toString()
        val map = HashMap<String, Any>()
        map["activityName"] = findViewById<EditText>(R.id.activitytitle).text.toString()
        map["startTime"] = findViewById<TextView>(R.id.startdate).text.toString()
        map["endTime"] = findViewById<TextView>(R.id.enddate).text.toString()
        map["activityType"] = 1
        map["setting"] = setting
        map["token"] = FConfig.getUserToken(this)
        val mapticket = HashMap<String, Any>()
        mapticket["ticketName"] = arrayList[0].prizeName
        mapticket["count"] = arrayList[0].count
        mapticket["img"] = arrayList[0].prizeImg
        map["ticket"] = mapticket

        // As with closing, only a 200 response toasts and finishes; otherwise the form stays
        // filled for another try.
        Http.post {
            url = "https://backend.example/api/activity/saveLuckyDraw"
            raw = Gson().toJson(map)
            onSuccess {
                val bean = JsonUtils.myjson(String(it), this@CreateWheel)
                if (bean.code == 200) {
                    Toast.makeText(this@CreateWheel, bean.message, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }

    }


    companion object {
        /**
         * Set to the current instance in onCreate; it is lateinit, so reading it before any
         * instance is created throws.
         */
        lateinit var activity: BaseActivity

        /**
         * Replaced with a new adapter on each onCreate path before it is used to refresh the list.
         */
        lateinit var adapter: CreateWheelSettingAdapter
        /**
         * Static, so every instance of this screen shares one list of prize rows, and the rows
         * outlive the activity until the next onCreate clears them.
         */
        var arrayList = java.util.ArrayList<CreateSmashEggSetting.data>()
    }
}
