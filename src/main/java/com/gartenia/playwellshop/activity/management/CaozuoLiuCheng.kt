/*
 * Displays the activity_caozuoliucheng layout with a fixed header title and a back icon that
 * closes the screen; it keeps no state and sends no requests.
 */
package com.gartenia.playwellshop.activity.management

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity

class CaozuoLiuCheng : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caozuoliucheng)
        findViewById<TextView>(R.id.txt_head).text = "操作流程"
        //返回
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
    }
}
