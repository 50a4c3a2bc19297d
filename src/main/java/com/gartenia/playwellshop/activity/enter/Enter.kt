/*
 * Shows a login screen with a picture captcha, posts the credentials and sends the user on to the
 * next screen. onCreate makes one captcha id and timestamp, then loads the captcha image keyed by
 * them, and the login post sends that same id. On a 200 reply the raw reply, token and id are
 * saved, the role is set from parentShopId, and isBusiness picks the next screen.
 */
package com.gartenia.playwellshop.activity.enter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import cn.gartenia.yutaohttp.request.Http
import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.TabActivity
import com.gartenia.playwellshop.activity.management.StoreMessage
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.HttpModel
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.TimeTool
import crossoverone.statuslib.StatusUtil
import kotlinx.android.synthetic.main.activity_enter.*
import java.util.UUID

class Enter : AppCompatActivity() {
    /**
     * Set once in initView and sent with every captcha request, so refreshes reuse it.
     */
    var timestamp=""
    /**
     * Time in milliseconds of the last back press that did not leave; 0 until the first press.
     */
    private var mExitTime: Long = 0
    /**
     * Ties the captcha image to the login post; it must be assigned before HttpgetCode or HttpSign
     * reads it.
     */
    lateinit var  captchaId: UUID
    /**
     * Becomes "boss" or "staff" after a successful login and is empty before; isBusiness reads it.
     */
    var identity=""

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter)

        StatusUtil.setUseStatusBarColor(this, Color.TRANSPARENT, -2);
        StatusUtil.setSystemStatus(this, true, false);

        // initView must run before HttpgetCode, because the captcha request reads the lateinit
        // captchaId.
        initView()
        initClick()
        HttpgetCode()
    }


    fun initView(){
        timestamp=TimeTool.getTimeStamp()
        captchaId=  UUID.randomUUID()
    }

    fun initClick(){
        img_code.setOnClickListener {
            // Reloads the image with the same captchaId and timestamp rather than new ones.
            HttpgetCode()
        }
        btn_enter.setOnClickListener{
            HttpSign()
        }
    }


    //登录

    fun HttpSign(){
        Http.post {
            url="https://wdlxcx.gartenia.com/api/business/login"
            params {
                "username" - username.text.toString()
                "password" - userpassword.text.toString()
                "captchaId" - captchaId.toString()
                "captcha" - usercode.text.toString()
            }
            onSuccess {bytes ->
                val data = String(bytes, Charsets.UTF_8)
                val model = JsonUtils.myjson(data, this@Enter)

                // With any other code nothing is saved and no screen opens.
                if (model.code==200){
                    val result = StringNullAdapter.gson.fromJson<HttpModel.Sign>(data)
                    //存入token
                    FPublic.saveData("UserLogin",data,this@Enter)
                    FPublic.saveData("LOCALTOKEN",result.payload.token,this@Enter)
                    FPublic.saveData("LOCALID",result.payload.id.toString(),this@Enter)
                    Log.e("",result.payload.parentShopId.toString())

                    // A parentShopId of 0 marks the shop owner; any other value is staff.
                    if (result.payload.parentShopId.toString()=="0"){
                        identity="boss"
                    }else{
                        identity="staff"
                    }

                    // Called only after the token and id are saved.
                    isBusiness()

                }
            }
        }
    }

    //登陆完成查询 是否营业
    fun isBusiness(){
        Http.get {
            url=FConfig.isBusiness(FConfig.getUserId(this@Enter),FConfig.getUserToken(this@Enter))
            onSuccess {bytes->
                val data = String(bytes, Charsets.UTF_8)
                val model = JsonUtils.myjson(data, this@Enter)
                if (model.code ==200){
                    val result = StringNullAdapter.gson.fromJson<HttpModel.isBusiness>(data)
                    // A closed shop sends the owner to StoreMessage with point 1; staff go to
                    // TabActivity either way.
                    if (result.payload){
                        val intent= Intent(this@Enter,TabActivity::class.java)
                        intent.putExtra("identify",identity)
                        startActivity(intent)
                        finish()
                    }else{
                        if(identity=="boss"){
                            val intent= Intent(this@Enter, StoreMessage::class.java)
                            intent.putExtra("point",1)
                            startActivity(intent)
                            finish()
                        }else{
                            val intent= Intent(this@Enter,TabActivity::class.java)
                            intent.putExtra("identify",identity)
                            startActivity(intent)
                            finish()
                        }
                    }

                }
            }
        }
    }



    //获取验证码
    fun HttpgetCode(){
        Http.get {
            url=FConfig.getPictureCode(captchaId.toString(),timestamp)
            onSuccess {

                    data->
                Glide.with(this@Enter).load(data).into(img_code)

            }
        }


    }

    //返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a press at 10000 ms is stored; a second press at 11500 ms is 1500
            // apart, so the home screen opens, while one at 12500 ms only restarts the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis()
            } else {
                val intent = Intent()
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
            // Returning true consumes back, so this activity never finishes from it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
