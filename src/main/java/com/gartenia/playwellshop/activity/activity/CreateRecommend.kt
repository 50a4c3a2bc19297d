/*
 * Creates a referral-gift activity or displays an existing one, depending on whether the launching
 * Intent carries a non-empty "id" extra. With an id, onCreate fills and locks the form from Intent
 * extras, wires sharing and a link to ShareWinList, and turns the submit button into a
 * confirm-then-close request. Without an id, initClick attaches date pickers to both date fields
 * and routes the submit button to save, which validates the form and posts a JSON body. Both
 * network paths show the server message and finish the screen only when the parsed response code
 * is 200.
 */
package com.gartenia.playwellshop.activity.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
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
import java.text.SimpleDateFormat
import java.util.Date

class CreateRecommend : BaseActivity() {
    /**
     * Stays empty when no id extra arrives; its length is the only switch between view mode and
     * create mode, and it is reused as the close request id and in the share path.
     */
    var id:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_createrecommend)
        findViewById<TextView>(R.id.txt_head).text = "创建推荐有礼活动"
        try {
            // If the extra is absent, the assignment to the non-null String throws and the empty
            // catch leaves id as the empty string, so the screen falls into create mode.
            id = intent.getStringExtra("id")
        }catch (e: Exception){}
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { finish() }
        if(id.length > 0){
            // Any state other than "0", including a missing extra, hides the share header and the
            // close button, leaving only the read-only fields and the overview link.
            if(intent.getStringExtra("activityState")!="0"){
                findViewById<TextView>(R.id.txt_head1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.btn_submit).visibility = View.GONE
            }
            findViewById<TextView>(R.id.txt_head).text = "查看推荐有礼活动"
            findViewById<EditText>(R.id.activitytitle).setText(intent.getStringExtra("activityName"))
            findViewById<TextView>(R.id.startdate).text = intent.getStringExtra("startTime")
            findViewById<TextView>(R.id.enddate).text = intent.getStringExtra("endTime")
            findViewById<EditText>(R.id.jpname).setText(intent.getStringExtra("ticketName"))
            findViewById<EditText>(R.id.jpcontent).setText(intent.getStringExtra("explain"))
            findViewById<TextView>(R.id.txt_head1).text = "分享"
            findViewById<EditText>(R.id.jpname).isEnabled = false
            findViewById<EditText>(R.id.jpcontent).isEnabled = false
            findViewById<EditText>(R.id.activitytitle).isEnabled = false
            findViewById<TextView>(R.id.txt_head1).setOnClickListener {
                // The activity name is passed twice, and the shared path carries this id as the
                // activityId query value.
                FPublic.shareWXXCX(this,intent.getStringExtra("activityName"),intent.getStringExtra("activityName"),"pages/sharegift/sharegift?activityId="+id,
                    R.mipmap.activity3)
            }

            // In view mode the same submit button is relabelled and reused to close the activity
            // instead of saving.
            findViewById<TextView>(R.id.btn_tv).text = "下架"

            findViewById<LinearLayout>(R.id.btn_submit).setOnClickListener {
                AlertDialog.Builder(this).setTitle("温馨提示")
                    .setMessage("确认关闭当前活动？")
                    .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                        }
                    })
                    .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        // Runs only on the confirm button; the negative button's handler is empty,
                        // so it just dismisses the dialog.
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            // The close request body holds only the user token and the activity
                            // id.
                            val json = jsonObject(
                                "token" to FConfig.getUserToken(this@CreateRecommend),
                                "id" to id
                            )
                            Http.post { url = "https://api.shop.example/api/activity/close"
                                raw = json.toString()
                                onSuccess { response ->
                                    val bean = JsonUtils.myjson(String(response, Charsets.UTF_8), this@CreateRecommend)
                                    // Any other code leaves the screen open, and this block shows
                                    // no message for it.
                                    if (bean.code==200){
                                        Toast.makeText(this@CreateRecommend, bean.message, Toast.LENGTH_SHORT).show()
                                        finish()
                                    }
                                }}
                        }
                    }).create().show()

            }
            // The overview row is shown only in view mode and opens ShareWinList with the same id.
            findViewById<LinearLayout>(R.id.gaikuang).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.gaikuang).setOnClickListener {
                startActivity(Intent(this@CreateRecommend,ShareWinList::class.java).putExtra("id",id))
            }

        }else{
            // Called only in create mode, so the date pickers and save are never wired for an
            // existing activity.
            initClick()
        }
    }
    fun initClick(){
        findViewById<TextView>(R.id.startdate).setOnClickListener {
            //时间选择器
            var pvTime1 = TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                    val sdf = SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                    // The picked date is written back as year-month-day text, which save later
                    // reads both for validation and as the startTime value.
                    findViewById<TextView>(R.id.startdate).text  = sdf.format(date.time)
                }
            }).apply {
                // The six flags enable only the year, month and day columns, matching the
                // yyyy-MM-dd format written back.
                setType(booleanArrayOf(true, true, true, false, false, false))
                isCenterLabel(false)
                setDividerColor(Color.DKGRAY)
                setDecorView(null)
            }.build();
            pvTime1.show()
        }

        // Mirrors the start picker but writes the end field; each tap builds a fresh picker.
        findViewById<TextView>(R.id.enddate).setOnClickListener {
            var pvTime1 = TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                    val sdf = SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                    findViewById<TextView>(R.id.enddate).text  = sdf.format(date.time)
                }
            }).apply {
                setType(booleanArrayOf(true, true, true, false, false, false))
                isCenterLabel(false)
                setDividerColor(Color.DKGRAY)
                setDecorView(null)
            }.build();
            pvTime1.show()
        }

        findViewById<LinearLayout>(R.id.btn_submit).setOnClickListener {
            save()
        }

    }

    fun save(){
        // Checks run in order and return at the first empty field, so at most one toast appears
        // per tap and no request is sent.
        if(findViewById<EditText>(R.id.activitytitle).text.length == 0){
            Toast.makeText(this, "请输入活动标题", Toast.LENGTH_SHORT).show()
            return
        }
        if(findViewById<EditText>(R.id.jpname).text.length == 0){
            Toast.makeText(this, "请输入奖品名称", Toast.LENGTH_SHORT).show()
            return
        }
        if(findViewById<EditText>(R.id.jpcontent).text.length == 0){
            Toast.makeText(this, "请输入奖品内容", Toast.LENGTH_SHORT).show()
            return
        }
        if(findViewById<TextView>(R.id.startdate).text.length == 0){
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
            return
        }
        if(findViewById<TextView>(R.id.enddate).text.length == 0){
            Toast.makeText(this, "请选择结束", Toast.LENGTH_SHORT).show()
            return
        }
        // Only a negative difference is rejected, so an end date equal to the start date passes,
        // allowing a one-day activity.
        if(FPublic.transToTimeStamp(findViewById<TextView>(R.id.enddate).text.toString()) - FPublic.transToTimeStamp(findViewById<TextView>(R.id.startdate).text.toString()) < 0){
            Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show()
            return
        }
        // Top-level keys carry the name, both dates and the token; the prize fields go into a
        // nested "ticket" map, using the same key names view mode reads back from extras.
        val map = HashMap<String,Any>()
        map["activityName"] = findViewById<EditText>(R.id.activitytitle).text.toString()
        map["startTime"] = findViewById<TextView>(R.id.startdate).text.toString()
        map["endTime"] = findViewById<TextView>(R.id.enddate).text.toString()
        map["token"] = FConfig.getUserToken(this)
        val mapticket = HashMap<String,Any>()
        mapticket["ticketName"] = findViewById<EditText>(R.id.jpname).text.toString()
        mapticket["explain"] = findViewById<EditText>(R.id.jpcontent).text.toString()
        // Gson serialises this nested map as a JSON object inside the body.
        map["ticket"] = mapticket

        Http.post { url = "https://api.shop.example/api/activity/saveShare"
            raw = Gson().toJson(map)
            onSuccess { response ->
                val bean = JsonUtils.myjson(String(response, Charsets.UTF_8), this@CreateRecommend)
                // On any other code the form stays filled so the user can retry.
                if (bean.code==200){
                    Toast.makeText(this@CreateRecommend, bean.message, Toast.LENGTH_SHORT).show()
                   finish()
                }
            }}
    }
}
