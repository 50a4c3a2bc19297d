/*
 * Shows and toggles whether the store is open for business, using two GET requests that carry the
 * user token. onCreate calls getState, which reads the current status and sets flagsystem and the
 * switch image to match. Tapping the switch flips both at once, and setState sends the new value.
 * The click handler, getState and setState's undo all write flagsystem, and whichever wrote it
 * last decides what the next tap sends. The save button only closes the screen, since each tap has
 * already been sent.
 */
package com.gartenia.playwellshop.activity.management

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.HttpModel

import crossoverone.statuslib.StatusUtil

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class StoreSet : AppCompatActivity() {
    var flagexpress : Boolean = false
    /**
     * getState sets this flag from the server's state, so the first tap sends the opposite of it.
     */
    var flagsystem : Boolean = true
    var flagget : Boolean = false
    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_set)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"),Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        findViewById<TextView>(R.id.txt_head).text = "商城设置"
        initClick()
        // getState has no onFail handler, so if it fails flagsystem keeps its default true and the
        // first tap sends isOpen=false. A tap made before its reply arrives is overwritten when
        // the reply lands.
        getState()
    }

    fun initClick(){
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.save).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.system).setOnClickListener {
            // The flag and image change at once, before the server replies; setState puts them
            // back if the request is refused or fails.
            flagsystem = !flagsystem
            //设置状态取反
            if (flagsystem){
                setState(true)
                findViewById<Button>(R.id.system).setBackgroundResource(R.mipmap.on)
            }else{
                setState(false)
                findViewById<Button>(R.id.system).setBackgroundResource(R.mipmap.off)
            }

        }

    }

    /**
     * 设置系统是否休息就是设置商城是否在营业中
     */
    private fun setState(isOpen : Boolean){
        Http.get {
            // isOpen is rendered as the literal true or false in the query string.
            url = """https://shop-api.example/api/store/isOpen?token=${FConfig.getUserToken(this@StoreSet)}&isOpen=$isOpen"""
            // undo restores the state from before the tap. For example, tapping an open store
            // sends isOpen=false, and if that fails undo sets flagsystem back to true and the
            // image back to on.
            val undo = {
                flagsystem = !isOpen
                findViewById<Button>(R.id.system).setBackgroundResource(if (isOpen) R.mipmap.off else R.mipmap.on)
            }

            onSuccess {
                //获取字节数组构造字符
                val data = String(it)//获得字符串数据
                val model = JsonUtils.myjson(data, this@StoreSet)
                // The toast appears only for code 200; other replies (whose message myjson shows)
                // and failures put the switch back.
                if (model.code == 200) {
                    Toast.makeText(this@StoreSet, model.message, Toast.LENGTH_SHORT).show()
                } else {
                    undo()
                }
            }
            onFail {
                undo()
            }
        }

    }

    private fun getState(){
        Http.get {
            url = """https://shop-api.example/api/store/isOpenStatus?token=${FConfig.getUserToken(this@StoreSet)}"""

            onSuccess {
                //获取字节数组构造字符
                val data = String(it)//获得字符串数据
                val model = JsonUtils.myjson(data, this@StoreSet)
                // A non-200 reply leaves the flag and the image as they were.
                if (model.code == 200) {
                    val status = StringNullAdapter.gson.fromJson<HttpModel.isBusiness>(data)

                    flagsystem = status.payload
                    if (status.payload){
                        findViewById<Button>(R.id.system).setBackgroundResource(R.mipmap.on)
                    }else{
                        findViewById<Button>(R.id.system).setBackgroundResource(R.mipmap.off)
                    }
                }
            }
        }

    }
}
