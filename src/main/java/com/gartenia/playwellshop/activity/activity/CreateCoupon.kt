/*
 * Lets the user compose a new coupon activity or view an existing one, depending on whether an
 * "id" extra arrives. With no id, initClick wires toggle pairs and date pickers that set the
 * boolean fields. save then reads those fields and the text inputs, validates them, and posts a
 * nested JSON body to the save endpoint. With an id, onCreate fills the inputs from intent extras
 * and locks them, the submit button becomes a confirm-then-close request, and the header text
 * becomes a mini-program share. Both network paths toast the server message and finish only when
 * the parsed result code is 200.
 */
package com.gartenia.playwellshop.activity.activity

import android.app.AlertDialog
import android.content.DialogInterface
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
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.utils.FPublic
import kotlinx.android.synthetic.main.activity_createcoupon.*
import java.text.SimpleDateFormat
import java.util.HashMap

class CreateCoupon : BaseActivity() {
    /**
     * Set by the send-type toggles together with maidanhousongV; save decides the send type from
     * maidanhousongV alone, so the two must stay opposite.
     */
    var xinkezhuanxiangV = false
    var maidanhousongV = true
    /**
     * Nothing in this class changes it, so save sends must as 1 while it keeps its default.
     */
    var lingquanbitianV = true
    /**
     * True selects a discount coupon whose input holds a discount figure; false selects a voucher
     * whose input holds a price. Defaults to the discount kind.
     */
    var zhekouquanV = true
    /**
     * True means a start/end date range, false a fixed number of days; it decides both which
     * inputs save validates and which fields go into the ticket map.
     */
    var zhidingriqiV = true
    /**
     * Empty means a new activity is being created; any other value is the existing activity's id,
     * used by the close request and the share path.
     */
    var id = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_createcoupon)
        initView()

        try{
            // getStringExtra returns null when the extra is missing. Assigning that to the
            // non-null String throws, the catch swallows it, and id keeps its empty default, which
            // routes to creation mode.
            id=intent.getStringExtra("id")
        }catch (e:Exception){}

        //返回
        icon_back.setOnClickListener {
            finish()
        }

        //新建时可编辑，否则展示已有活动
        if (id.isEmpty()){
            initClick()
        }else{
            // Only a state extra of "0" keeps the share header and the button, which below becomes
            // the close action; any other state, including a missing extra, leaves a read-only
            // view.
            if (intent.getStringExtra("activityState") != "0"){
                txt_head1.visibility = View.GONE
                btn_submit.visibility = View.GONE
            }
            activitytitle.setText(intent.getStringExtra("activityName"))
            // Inputs are disabled rather than hidden, and the toggles and date pickers are never
            // wired in this mode because initClick runs only for an empty id.
            activitytitle.isEnabled = false

            //送券方式
            if (intent.getStringExtra("sendType") == "1"){
                // Send type "1" flips the switch images to the new-customer option; any other
                // value leaves the layout's default images.
                maidanhousong.setImageResource(R.mipmap.off)
                xinkezhuanxiang.setImageResource(R.mipmap.on)
            }

            //优惠券类型
            if (intent.getStringExtra("ticketType") == "0"){
                // Ticket type "0" is a voucher: the radio images, title and input switch to an
                // amount taken from the price extra; otherwise the discount extra fills the same
                // input.
                zhekouquan_ib.setBackgroundResource(R.mipmap.noselect)
                daijinquan_ib.setBackgroundResource(R.mipmap.isselect)
                youhuijine_title.text = "优惠金额"
                youhuijine.setText(intent.getStringExtra("price"))
            }else{
                youhuijine.setText(intent.getStringExtra("discount"))
            }
            youhuijine.isEnabled = false

            //使用门槛
            shiyongmenkan.setText(intent.getStringExtra("thresholdPrice"))

            //使用张数
            count.setText(intent.getStringExtra("count"))

            shiyongmenkan.isEnabled = false
            count.isEnabled = false

            //使用时间
            if (intent.getStringExtra("validityType") == "1"){
                // Validity type "1" means a fixed number of days: the day input replaces the start
                // and end date rows, mirroring the zhidingtianshu_ll handler in initClick.
                zhidingriqi_ib.setBackgroundResource(R.mipmap.noselect)
                zhidingtianshu_ib.setBackgroundResource(R.mipmap.isselect)
                tianshu_tv.visibility = View.VISIBLE
                tianshu_et.visibility = View.VISIBLE
                startdate_ll.visibility = View.GONE
                enddate_ll.visibility = View.GONE


                tianshu_et.setText(intent.getStringExtra("day"))
                tianshu_et.isEnabled = false
            }else{
                // Any other validity type shows the stored date strings; the date fields get no
                // click handlers in this mode, so they stay read-only.
                startdate.setText(intent.getStringExtra("startTime"))
                enddate.setText(intent.getStringExtra("endTime"))
            }

            //下架
            ben_tv.text = "下架"
            btn_submit.setOnClickListener {
                // Only the positive button sends the close request; the negative one does nothing
                // beyond the dialog's own dismissal.
                AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("确认关闭当前活动？")
                    .setNegativeButton("取消",{ dialogInterface: DialogInterface, i: Int ->})
                    .setPositiveButton("确定",{ dialogInterface: DialogInterface, i: Int ->

                        val data = jsonObject(
                            "token" to FConfig.getUserToken(this),
                            "id" to id
                        )
                        // Posts only the token and the activity id; on a result code other than
                        // 200 nothing here reacts, so the screen stays open.
                        Http.post{
                            url = "https://coupon-api.example/api/activity/close"
                            raw = data.toString()
                            onSuccess {
                                val json = String(it)
                                val result = JsonUtils.myjson(json, this@CreateCoupon)
                                if (result.code == 200) {
                                    Toast.makeText(this@CreateCoupon,result.message,Toast.LENGTH_SHORT).show()
                                    finish()
                                }
                            }
                        }
                    }).create().show()
            }

            //分享
            txt_head1.text = "分享"
            txt_head1.setOnClickListener {
                // Uses the activity name as both title and description, with a mini-program path
                // carrying the activity id and the ticketId extra as query parameters.
                FPublic.shareWXXCX(
                    this,intent.getStringExtra("activityName"),intent.getStringExtra("activityName"),
                    "pages/getCoupons/getCoupons?activityId=$id&ticketid=${intent.getStringExtra("ticketId")}",
                    R.mipmap.activity4)
            }
        }

    }

    fun initView(){
        txt_head.text = "发优惠券"
    }

    /**
     * Each pair of handlers acts like a two-option radio group: it updates images and visibility
     * and sets one boolean field that save later reads.
     */
    fun initClick(){
        maidanhousong.setOnClickListener {
            maidanhousongV = true
            xinkezhuanxiangV = false
            maidanhousong.setImageResource(R.mipmap.on)
            xinkezhuanxiang.setImageResource(R.mipmap.off)
        }

        xinkezhuanxiang.setOnClickListener {
            maidanhousongV = false
            xinkezhuanxiangV = true
            maidanhousong.setImageResource(R.mipmap.off)
            xinkezhuanxiang.setImageResource(R.mipmap.on)
        }

        // The hint gives the entry format, e.g. 9.5折 is typed as 95, and save sends that text
        // unchanged as the discount.
        zhekouquan_ll.setOnClickListener {
            youhuijine.hint = "请输入折扣(9.5折请输入95)"
            youhuijine_title.text = "折扣"
            zhekouquan_ib.setBackgroundResource(R.mipmap.isselect)
            daijinquan_ib.setBackgroundResource(R.mipmap.noselect)
            zhekouquanV = true
        }

        daijinquan_ll.setOnClickListener {
            youhuijine.hint = "请输入优惠金额"
            youhuijine_title.text = "优惠金额"
            zhekouquan_ib.setBackgroundResource(R.mipmap.noselect)
            daijinquan_ib.setBackgroundResource(R.mipmap.isselect)
            zhekouquanV = false
        }

        // Shows the start and end date rows and hides the day-count input; save then requires both
        // dates.
        zhidingriqi_ll.setOnClickListener {
            zhidingriqi_ib.setBackgroundResource(R.mipmap.isselect)
            zhidingtianshu_ib.setBackgroundResource(R.mipmap.noselect)
            tianshu_tv.visibility = View.GONE
            tianshu_et.visibility = View.GONE
            startdate_ll.visibility = View.VISIBLE
            enddate_ll.visibility = View.VISIBLE
            zhidingriqiV = true
        }

        zhidingtianshu_ll.setOnClickListener {
            zhidingriqi_ib.setBackgroundResource(R.mipmap.noselect)
            zhidingtianshu_ib.setBackgroundResource(R.mipmap.isselect)
            tianshu_tv.visibility = View.VISIBLE
            tianshu_et.visibility = View.VISIBLE
            startdate_ll.visibility = View.GONE
            enddate_ll.visibility = View.GONE
            zhidingriqiV = false
        }

        //开始时间
        startdate.setOnClickListener {
            //时间选择器
            val pvTime1= TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                val format = SimpleDateFormat("yyyy-MM-dd")
                // The type array enables only the year, month and day columns, so the stored text
                // is a plain yyyy-MM-dd string that save later turns into a timestamp. A new
                // picker is built on every click.
                startdate.text = format.format(date.time)
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setDecorView(null)
                .build()
            //弹出时间选择器
            pvTime1.show()
        }

        //结束时间
        enddate.setOnClickListener {
            //时间选择器
            val pvTime1= TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                val format = SimpleDateFormat("yyyy-MM-dd")
                // Same picker setup as the start date; the two dates are compared only in save.
                enddate.text = format.format(date.time)
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setDecorView(null)
                .build()
            //弹出时间选择器
            pvTime1.show()
        }

        //保存
        btn_submit.setOnClickListener {
            save()
        }
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure with a toast, so one
     * message shows per tap; only after all checks pass does it build and post the request body.
     */
    fun save(){
        //活动名称
        if (activitytitle.text.isEmpty()){
            Toast.makeText(this,"请输入活动标题",Toast.LENGTH_SHORT).show()
            return
        }

        //优惠金额
        if (youhuijine.text.isEmpty()){
            Toast.makeText(this,"请输入优惠金额",Toast.LENGTH_SHORT).show()
            return
        }

        //使用门槛
        if (shiyongmenkan.text.isEmpty()){
            Toast.makeText(this,"请输入使用门槛",Toast.LENGTH_SHORT).show()
            return
        }

        //有效时间
        if (zhidingriqiV){
            // Dates are checked only in range mode; in day mode only the day count is required.
            if (startdate.text.isEmpty()){
                Toast.makeText(this,"请选择开始时间",Toast.LENGTH_SHORT).show()
                return
            }

            if (enddate.text.isEmpty()){
                Toast.makeText(this,"请选择结束",Toast.LENGTH_SHORT).show()
                return
            }

            // Only a negative difference is rejected, so an end date equal to the start date
            // passes: the same day on both sides gives a difference of 0.
            if (FPublic.transToTimeStamp(enddate.text.toString()) - FPublic.transToTimeStamp(startdate.text.toString()) < 0){
                Toast.makeText(this,"结束时间不能小于开始时间",Toast.LENGTH_SHORT).show()
                return
            }
        }else{
            if (tianshu_et.text.isEmpty()){
                Toast.makeText(this,"请输入活动天数",Toast.LENGTH_SHORT).show()
                return
            }
        }

        // True maidanhousongV gives 0 (coupon after paying the bill); false gives 1 (new customers
        // only).
        var type = 0
        if (!maidanhousongV) type = 1      //0 买单送券  1新客专享

        var must = 0
        if (lingquanbitianV) must = 1       //领券必填

        // data is the top-level body and ticketData goes under its "ticket" key; Gson serializes
        // the inner map as a nested JSON object.
        var data = HashMap<String,Any>()
        var ticketData = HashMap<String,Any>()
        //优惠券类型
        if (zhekouquanV){
            // The input text is sent as a string, under discount or price depending on the
            // selected coupon kind, paired with ticketType 1 or 0.
            ticketData["discount"] = youhuijine.text.toString()
            ticketData["ticketType"] = 1        //0 代金券 1 折扣券
        }else{
            ticketData["price"] = youhuijine.text.toString()
            ticketData["ticketType"] = 0        //0 代金券 1 折扣券
        }

        //指定时间
        if (zhidingriqiV){
            // Range mode sends startTime and endTime as the yyyy-MM-dd text from the pickers; day
            // mode sends only day.
            ticketData["validityType"] = 0      //0指定时间 1固定天数
            ticketData["startTime"] = startdate.text.toString()
            ticketData["endTime"] = enddate.text.toString()
        }else{
            ticketData["validityType"] = 1      //0指定时间 1固定天数
            ticketData["day"] = tianshu_et.text.toString()
        }

        //使用门槛
        if (shiyongmenkan.text.isEmpty()){
            ticketData["threshold"] = 1
        }else{
            ticketData["threshold"] = 0     //0 金额 1 无
            ticketData["thresholdPrice"] = shiyongmenkan.text.toString()
        }

        //使用张数
        ticketData["count"] = count.text.toString()

        //活动名称
        data["activityName"] = activitytitle.text.toString()

        data["sendType"] = type         //0 买单送券  1新客专享
        data["must"] = must             //领券必填
        data["activityType"] = 0        //0 活动优惠券
        // The token is read at submit time through FConfig for this context.
        data["token"] = FConfig.getUserToken(this)
        data["ticket"] = ticketData

        // The success callback parses the body with JsonUtils.myjson; only code 200 toasts the
        // server message and closes, so a rejected save leaves the form filled for another try.
        Http.post{
            url = "https://coupon-api.example/api/activity/saveCoupon"
            raw = Gson().toJson(data)
            onSuccess {
                val json = String(it)
                val result = JsonUtils.myjson(json, this@CreateCoupon)
                if (result.code == 200) {
                    Toast.makeText(this@CreateCoupon,result.message,Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

}
