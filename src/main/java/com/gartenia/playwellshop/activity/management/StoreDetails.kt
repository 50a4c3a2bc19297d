/*
 * Edits a store introduction. The text passed in under "introduction" is shown in an EditText, and
 * tapping save returns the edited text with RESULT_OK. The back icon closes without setting a
 * result, so the caller receives RESULT_CANCELED.
 */
package com.gartenia.playwellshop.activity.management

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gartenia.playwellshop.R

import crossoverone.statuslib.StatusUtil

class StoreDetails : AppCompatActivity() {
    var str : String = ""
    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_details)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"),Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        findViewById<TextView>(R.id.txt_head).text = "商品详情"

        initView()
        initClick()
    }

    fun initClick(){
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.save).setOnClickListener {
            val intent = Intent()
            val edt_text = findViewById<EditText>(R.id.introduction)
            // The text is read at tap time, so it includes every edit made since initView filled
            // the field.
            intent.putExtra("introduction", edt_text.text.toString())
            setResult(RESULT_OK, intent);
            finish()
        }
    }

    fun initView(){
        // The !! makes this throw a NullPointerException if the screen was started without an
        // "introduction" extra.
        str = intent.getStringExtra("introduction")!!
        findViewById<EditText>(R.id.introduction).setText(str)

    }
}
