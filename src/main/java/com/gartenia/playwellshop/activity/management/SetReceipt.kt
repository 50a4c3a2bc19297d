/*
 * Shows the shop settings screen. onCreate sets the layout, the status bar colours and the header
 * text, then wires the click listeners, where the back icon closes the activity.
 */
package com.gartenia.playwellshop.activity.management

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gartenia.playwellshop.R
import crossoverone.statuslib.StatusUtil
import kotlinx.android.synthetic.main.activity_set_receipt.*

class SetReceipt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_receipt)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        txt_head.text = "商城设置"
        initClick()
    }

    fun initClick() {
        icon_back.setOnClickListener {
            finish()
        }
        save.setOnClickListener {

        }
    }
}
