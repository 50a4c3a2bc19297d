/*
 * Fills the form from the intent extras. On save it posts every field plus the token and enable
 * flag as a JSON body, with the id added when an "id" extra is present. A loading dialog covers
 * the request; a 200 code shows the server message and closes the screen, and a Volley error shows
 * a toast.
 */
package com.gartenia.playwellshop.activity.management

import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils

import crossoverone.statuslib.StatusUtil

/**
 * Adds a clerk, or edits the one whose values ClerkManagement passes as extras ("id" marks an
 * edit). ClerkManagement reloads its list in onResume, so this screen only closes on success.
 */
class AddClerk : BaseActivity() {
    /**
     * Stays 0 until initView reads the "id" extra; it is sent only for edits.
     */
    var clerkId = 0
    var isEnabled = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_clerk)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        initView()
        initClick()
    }

    fun initView() {
        clerkId = intent.getIntExtra("id", 0)
        // A new clerk starts enabled; an edited one keeps the state shown in the list.
        isEnabled = intent.getIntExtra("isEnable", 1)
        // hasExtra, not the id's value, decides edit mode, so an edit whose id is 0 still goes to
        // the update endpoint.
        findViewById<TextView>(R.id.txt_head).text = if (intent.hasExtra("id")) "编辑店员" else "添加店员"
        findViewById<EditText>(R.id.name).setText(intent.getStringExtra("name"))
        findViewById<EditText>(R.id.phone).setText(intent.getStringExtra("mobile"))
        findViewById<EditText>(R.id.username).setText(intent.getStringExtra("username"))
        // The field is filled from the encodedPassword extra and sent back under the same key.
        findViewById<EditText>(R.id.password).setText(intent.getStringExtra("encodedPassword"))
        findViewById<EditText>(R.id.email).setText(intent.getStringExtra("email"))
    }

    fun initClick() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.save).setOnClickListener {
            // Values are read when save is tapped, so the request carries what is on screen then.
            // isEnabled cannot be edited here and keeps the value initView set.
            val json = jsonObject(
                "token" to FConfig.getUserToken(this),
                "name" to findViewById<EditText>(R.id.name).text.toString(),
                "mobile" to findViewById<EditText>(R.id.phone).text.toString(),
                "username" to findViewById<EditText>(R.id.username).text.toString(),
                "encodedPassword" to findViewById<EditText>(R.id.password).text.toString(),
                "email" to findViewById<EditText>(R.id.email).text.toString(),
                "isEnabled" to isEnabled
            )
            if (intent.hasExtra("id")) {
                json.addProperty("id", clerkId)
            }
            Http.post {
                url = if (intent.hasExtra("id")) "https://shop-api.example/api/clerk/updateClert"
                else "https://shop-api.example/api/clerk/addClert"
                // raw makes Http send this JSON as the body with a JSON content type instead of
                // form params.
                raw = json.toString()
                onSuccess {
                    val model = JsonUtils.myjson(it.toString(Charsets.UTF_8), this@AddClerk)
                    // Any other code keeps the form open with what was typed.
                    if (model.code == 200) {
                        Toast.makeText(this@AddClerk, model.message, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
                onFail {
                    // The toast shows the VolleyError's text and the form stays open.
                    Toast.makeText(this@AddClerk, it.toString(), Toast.LENGTH_SHORT).show()
                }
                // The dialog opens before queueing and closes after either outcome, since onFinish
                // follows both onSuccess and onFail.
                onStart { FshowLoading() }
                onFinish { FdismissLoading() }
            }
        }
    }
}
