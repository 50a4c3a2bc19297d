/*
 * Lets the user view and submit merchant payment settings (a merchant number and key) to a remote
 * endpoint. On each resume, isData fetches the stored settings, fills both input fields, records
 * the record id and sets the save button from the audit state. Save sends the fields with POST
 * while id is 0, or with PUT carrying that id, and closes the screen on a code 200 reply.
 */
package com.gartenia.playwellshop.activity.management

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.CollectionConfigurationModel
import com.gartenia.playwellshop.utils.FPublic

import crossoverone.statuslib.StatusUtil

import kotlinx.android.synthetic.main.activity_collection_configuration.*

class CollectionConfiguration : AppCompatActivity() {
    // Zero means no stored record has been loaded. isData overwrites it with payload.id, and the
    // save handler uses it to choose between create and update.
    var id: Int = 0

    // Assigned only in isData after a code 200 reply, so reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var configModel: CollectionConfigurationModel.data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_configuration)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        txt_head.text = "收款配置"

        // The direct call runs isData before the click listeners are attached, and the system's
        // own onResume call then runs it again.
        onResume()
        initClick()

    }

    override fun onResume() {
        super.onResume()
        isData()
    }

    fun initClick() {
        icon_back.setOnClickListener {
            finish()
        }
        // A user with no stored record keeps id 0 and posts. After isData has loaded id 7, the
        // same tap sends a PUT with id=7.
        save.setOnClickListener {
            if (id ==0){
                getData()
            }else{
                reData()
            }
        }
        copyid.setOnClickListener {
            val appid = appid.text.toString()
            FPublic.copy(appid, this)
            Toast.makeText(this, "链接已复制粘贴板", Toast.LENGTH_SHORT).show()
        }
        copy.setOnClickListener {
            val linkname = linkname.text.toString()
            FPublic.copy(linkname, this)
            Toast.makeText(this, "链接已复制粘贴板", Toast.LENGTH_SHORT).show()
        }

        showliucheng.setOnClickListener {
            startActivity(Intent(this,CaozuoLiuCheng::class.java))
        }
    }

    fun getData() {
        Http.post {
            val token = FConfig.getUserToken(this@CollectionConfiguration)
            // Both values go into the query string, so they are URI-encoded to stop characters
            // like & or = in the key from splitting into extra parameters.
            val mchId = Uri.encode(business_num.text.toString())
            val key = Uri.encode(business_password.text.toString())
            setUrl("https://shop-api.example/api/wxSecrekey?token=$token&mchId=$mchId&key=$key")
            onSuccess {
                val string = String(it)
                val myjson = JsonUtils.myjson(string, this@CollectionConfiguration)
                // Only code 200 closes the screen. With any other code this callback does nothing
                // more, and the form stays open.
                if (myjson.code == 200) {
                    Toast.makeText(this@CollectionConfiguration, myjson.message, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }
    fun reData() {
        Http.put {
            val token = FConfig.getUserToken(this@CollectionConfiguration)
            val mchId = Uri.encode(business_num.text.toString())
            val key = Uri.encode(business_password.text.toString())
            // Same query as getData, plus the id of the record being replaced.
            setUrl(
                "https://shop-api.example/api/wxSecrekey?token=$token&mchId=$mchId&key=$key&id="+
                        this@CollectionConfiguration.id.toString()
            )
            onSuccess {
                val string = String(it)
                val myjson = JsonUtils.myjson(string, this@CollectionConfiguration)
                if (myjson.code == 200) {
                    Toast.makeText(this@CollectionConfiguration, myjson.message, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    fun isData() {
        Http.get {
            setUrl("https://shop-api.example/api/wxSecrekey?token=${FConfig.getUserToken(this@CollectionConfiguration)}")
            onSuccess {
                val string = String(it)
                val myjson = JsonUtils.myjson(string, this@CollectionConfiguration)
                if (myjson.code==200){
                    // The same response text is parsed again into the full model, using the
                    // null-tolerant Gson instance.
                    configModel = StringNullAdapter.gson.fromJson(string)
                    val payload = configModel.payload
                    // A null payload leaves the fields empty, id at 0 and the button as laid out,
                    // so a save creates a new record.
                    if (payload!=null) {
                        business_password.setText(payload.key)
                        business_num.setText(payload.mchId)
                        this@CollectionConfiguration.id = payload.id
                        // Review state of the submitted payment settings
                        when (payload.audit) {
                            0 -> {
                                save.isEnabled = false
                                tips.text = "收款信息审核中，不能进行操作"
                                save.setBackgroundResource(R.drawable.button3)
                            }
                            // Approved settings also keep save disabled, so they cannot be changed
                            // from this screen.
                            1 -> {
                                save.isEnabled = false
                                save.setBackgroundResource(R.drawable.button3)
                                tips.text = "收款信息审核通过"
                            }
                            // Rejected is the only state that enables save, and the resubmission
                            // goes out as a PUT because id is now set. Audit values other than 0,
                            // 1 or 2 match no branch and leave the button unchanged.
                            2 -> {
                                save.isEnabled = true
                                tips.text = "收款信息审核不通过，请重新提交"
                                save.setBackgroundResource(R.drawable.button2)
                            }
                        }
                    }
                }
            }
        }
    }
}
