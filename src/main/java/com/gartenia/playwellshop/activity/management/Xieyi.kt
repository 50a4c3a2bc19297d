/*
 * Shows the agreement screen, sets its header title and lets the back icon close the activity.
 */
package com.gartenia.playwellshop.activity.management

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity

class Xieyi:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xieyi)
        // initView must run after setContentView, since findViewById only resolves views from the
        // inflated layout.
        initView()
        initClick()
    }

    fun initView(){
        var txt_head = findViewById<TextView>(R.id.txt_head)
        txt_head.setText("声明与注册协议")
    }

    fun initClick(){
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { finish() }
    }
}
