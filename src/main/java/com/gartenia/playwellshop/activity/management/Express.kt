/*
 * Lets the user pick one of three shipping-fee modes and hands the choice back to the calling
 * activity as a result. onCreate wires the click handlers, shows the "express_price" passed in the
 * Intent, then asks the server for a freight value that replaces it when the response arrives. The
 * three mode handlers keep at most one of flag_uniform, flag_separate and flag_no true. They also
 * set flag, which makes the back button open a confirm popup instead of finishing. Save turns the
 * active mode and the two input fields into "express_price" and "setprice" extras.
 */
package com.gartenia.playwellshop.activity.management

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.gartenia.yutaohttp.request.Http

import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.ExpressModel

import crossoverone.statuslib.StatusUtil

class Express : AppCompatActivity() {
    /**
     * Set true by any mode click and cleared by save; while true, back shows the popup from
     * initPopWindow.
     */
    var flag=false
    /**
     * Each mode handler clears the other two flags, so at most one is true. Clicking the selected
     * mode again turns it off, which leaves all three false.
     */
    var flag_uniform=false
    var flag_separate=false
    var flag_no=false
    lateinit var popWindow: PopupWindow
    /**
     * Starts empty, then takes the Intent extra, then the server payload if a non-null one comes
     * back.
     */
    var express_price=""
    var i=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_express)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        val head = findViewById<TextView>(R.id.txt_head)
        head.text = "快递设置"
        initClick()
        initView()
        // Runs after initView, so a successful response overwrites the value taken from the
        // Intent.
        getPrice()
    }

    fun initClick(){
        findViewById<ImageView>(R.id.icon_back).setOnClickListener{
            if (flag){
                initPopWindow()
            }else{
                finish()
            }

        }

        findViewById<LinearLayout>(R.id.save).setOnClickListener{
            // Cleared first; finish() below runs in every branch, so back never sees a stale true.
            flag=false

            if (flag_uniform){ //单一邮费
                // Blank input falls back to express_price: with server payload "10" and an empty
                // field, the result carries express_price="10" and setprice="".
                if(findViewById<EditText>(R.id.reprice).text==null || findViewById<EditText>(R.id.reprice).text.toString()==""){
                    //用户输入为空,使用接口返回的运费
                    val intent = Intent()
                    intent.putExtra("express_price", express_price)
                    intent.putExtra("setprice", "")
                    setResult(Activity.RESULT_OK, intent)
                    Log.e("输入为空",express_price)
                }else{
                    //输入不为空
                    Log.e("输入不为空",findViewById<EditText>(R.id.reprice).text.toString())
                    val intent = Intent()
                    intent.putExtra("express_price", findViewById<EditText>(R.id.reprice).text.toString())
                    intent.putExtra("setprice", "")
                    setResult(Activity.RESULT_OK, intent)
                }
            }
            // Passes express_price through unchanged and sends the raw setprice field text, which
            // may be empty.
            if (flag_separate){ //运费会随着商品定价变化
                Log.e("输入不为空",findViewById<EditText>(R.id.setprice).text.toString())
                val intent = Intent()
                intent.putExtra("express_price", express_price)
                intent.putExtra("setprice", findViewById<EditText>(R.id.setprice).text.toString())
                setResult(Activity.RESULT_OK, intent)
            }
            // Sends an empty price and setprice "0".
            if (flag_no){
                val intent = Intent()
                intent.putExtra("express_price", "")
                intent.putExtra("setprice", "0")
                setResult(Activity.RESULT_OK, intent)
            }
            // If no mode flag is set, no setResult call runs here, so the caller gets Android's
            // default RESULT_CANCELED.
            finish()
        }

        //单一邮费
        findViewById<ImageView>(R.id.uniform_freight).setOnClickListener{
            flag=true
            // Toggles this mode and forces the other two off before the icons are redrawn.
            flag_uniform=!flag_uniform
            flag_separate=false
            flag_no=false

            // All three icons are reloaded from the flags so the previously selected icon switches
            // back to the unselected image.
            if (flag_uniform){
                Glide.with(this).load(R.mipmap.isselect).into(findViewById<ImageView>(R.id.uniform_freight))
            }else{
                Glide.with(this).load(R.mipmap.noselect).into(findViewById<ImageView>(R.id.uniform_freight))
            }

            if (flag_separate){
                Glide.with(this).load(R.mipmap.isselect).into(findViewById<ImageView>(R.id.separate_freight))
            }else{
                Glide.with(this).load(R.mipmap.noselect).into(findViewById<ImageView>(R.id.separate_freight))
            }
            if (flag_no){
                Glide.with(this).load(R.mipmap.isselect).into(findViewById<ImageView>(R.id.no_freight))
            }else{
                Glide.with(this).load(R.mipmap.noselect).into(findViewById<ImageView>(R.id.no_freight))
            }
        }

        //依情况收取邮费
        findViewById<ImageView>(R.id.separate_freight).setOnClickListener{
            flag=true
            // Same toggle-and-clear pattern as the uniform handler, with separate as the active
            // mode.
            flag_separate=!flag_separate
            flag_uniform=false
            flag_no=false

            if (flag_uniform){
                Glide.with(this).load(R.mipmap.isselect).into(findViewById<ImageView>(R.id.uniform_freight))
            }else{
                Glide.with(this).load(R.mipmap.noselect).into(findViewById<ImageView>(R.id.uniform_freight))
            }

            if (flag_separate){
                Glide.with(this).load(R.mipmap.isselect).into(findViewById<ImageView>(R.id.separate_freight))
            }else{
                Glide.with(this).load(R.mipmap.noselect).into(findViewById<ImageView>(R.id.separate_freight))
            }
            if (flag_no){
                Glide.with(this).load(R.mipmap.isselect).into(findViewById<ImageView>(R.id.no_freight))
            }else{
                Glide.with(this).load(R.mipmap.noselect).into(findViewById<ImageView>(R.id.no_freight))
            }
        }

        //无需收取邮费
        findViewById<ImageView>(R.id.no_freight).setOnClickListener{
            flag=true
            // Same toggle-and-clear pattern, with no-freight as the active mode.
            flag_no=!flag_no
            flag_uniform=false
            flag_separate=false

            if (flag_uniform){
                Glide.with(this).load(R.mipmap.isselect).into(findViewById<ImageView>(R.id.uniform_freight))
            }else{
                Glide.with(this).load(R.mipmap.noselect).into(findViewById<ImageView>(R.id.uniform_freight))
            }

            if (flag_separate){
                Glide.with(this).load(R.mipmap.isselect).into(findViewById<ImageView>(R.id.separate_freight))
            }else{
                Glide.with(this).load(R.mipmap.noselect).into(findViewById<ImageView>(R.id.separate_freight))
            }
            if (flag_no){
                Glide.with(this).load(R.mipmap.isselect).into(findViewById<ImageView>(R.id.no_freight))
            }else{
                Glide.with(this).load(R.mipmap.noselect).into(findViewById<ImageView>(R.id.no_freight))
            }
        }


    }

    fun initView(){
        try{
            // Any exception thrown while reading the extra is caught, leaving express_price at its
            // prior value.
            express_price =intent.getStringExtra("express_price")
        }catch (e:Exception){
            e.printStackTrace()
        }

        findViewById<TextView>(R.id.express_money).text= express_price
    }

    fun getPrice(){
        // Asynchronous GET authenticated by the stored user token; the callbacks update views and
        // express_price once the request completes.
        Http.get{
            url = "https://api.shop.example/api/store/storeFreight"
            params {
                "token" - FConfig.getUserToken(this@Express)
            }
            onSuccess {
                val data=String(it, Charsets.UTF_8)

                // The body is parsed once to check the response code, then parsed again into
                // ExpressModel.data.
                val model= JsonUtils.myjson(data, this@Express)
                if (model.code==200){
                    val model:ExpressModel.data= StringNullAdapter.gson.fromJson(data)
                    // A null payload leaves both the shown text and express_price unchanged.
                    if (model.payload==null){
                        return@onSuccess
                    }else{
                        findViewById<TextView>(R.id.express_money).text=model.payload
                        express_price =model.payload

                    }
                }
            }
            onFail {
                // On failure the price is only logged, so the Intent value stays in use.
                Log.e("请求失败getExpressPrice",it.toString())
            }
        }
    }


    /**
     * Builds a new full-screen confirm popup on each back press made after a mode click.
     */
    fun initPopWindow(){
        // This freshly inflated view serves only as the anchor passed to showAtLocation.
        val contextView = layoutInflater.inflate(R.layout.activity_express,null)
        val popupWindowView = layoutInflater.inflate(R.layout.express_popwindow,null)
        popWindow = PopupWindow(popupWindowView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)

        popWindow.apply {
            // Context.getDrawable(int) requires API 21, so older devices get no background.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                setBackgroundDrawable(getDrawable(R.drawable.back_popwindow))
            }

            isFocusable=true
            isTouchable=true
            isOutsideTouchable=true
            animationStyle=R.layout.activity_express
            showAtLocation(contextView, Gravity.CENTER,0,0)
        }


        // Cancel only closes the popup and keeps the user on this screen.
        popupWindowView.findViewById<TextView>(R.id.cancle).setOnClickListener {
            popWindow.dismiss()
        }
        popupWindowView.findViewById<TextView>(R.id.enter).setOnClickListener {
            // Confirm finishes without calling setResult, so the mode selection is discarded.
            popWindow.dismiss()
            finish()
        }
    }
}
