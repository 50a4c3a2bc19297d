/*
 * Edits one member, with the form filled in from the extras of the launching Intent. Save posts
 * the current field values, the user token and the member id as form parameters. On code 200 the
 * server's message is shown and the screen closes. Any other code leaves the screen open with the
 * edits kept.
 */
package com.gartenia.playwellshop.activity.management

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.gartenia.yutaohttp.request.Http

import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils

class MemberEdit : BaseActivity() {
    /**
     * Taken from the "id" extra; it is 0 when that extra is missing, and that 0 is still sent on
     * save.
     */
    var memberStorId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_edit)
        initView()
        initClick()
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        // getStringExtra gives null for an absent extra, and the string concatenation then shows
        // the text "null" in the title.
        findViewById<TextView>(R.id.txt_head).text = "编辑会员-" + intent.getStringExtra("name")
        findViewById<EditText>(R.id.name).setText(intent.getStringExtra("name"))
        findViewById<EditText>(R.id.phone).setText(intent.getStringExtra("mobile"))
        findViewById<EditText>(R.id.wx).setText(intent.getStringExtra("wx"))
        findViewById<EditText>(R.id.remark).setText(intent.getStringExtra("remark"))
        memberStorId = intent.getIntExtra("id", 0)
    }

    fun initClick() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.save).setOnClickListener {
            // Field values are read at tap time, so the edited text is sent rather than the
            // original extras, and each tap sends a new request.
            Http.post {
                url = "https://shop-api.example/api/business/HyManage"
                params {
                    minus("token", FConfig.getUserToken(this@MemberEdit))
                    minus("remark", (findViewById<EditText>(R.id.remark)).text.toString())
                    minus("mobile", (findViewById<EditText>(R.id.phone)).text.toString())
                    minus("name", (findViewById<EditText>(R.id.name)).text.toString())
                    minus("wx", (findViewById<EditText>(R.id.wx)).text.toString())
                    minus("memberStorId", memberStorId.toString())
                }
                onSuccess { bytes ->
                    //成功回调
                    val body = String(bytes)
                    val model = JsonUtils.myjson(body, this@MemberEdit)
                    // Only a 200 code closes the screen, so the user can fix the input and tap
                    // Save again.
                    if (model.code == 200) {
                        Toast.makeText(this@MemberEdit, model.message, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }

            }
        }
    }
}
