/*
 * Plays the stream whose address comes from the launching intent in a PLVideoView and stops it
 * when the screen is destroyed. initView reads the title and url extras, attaches the app's
 * MediaController and starts playback.
 */
package com.gartenia.playwellshop.activity.head

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.pili.pldroid.player.widget.PLVideoView
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.utils.MediaController

class LiveRecor : BaseActivity() {

    var liveurl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liverecor)
        initView()
        initClick()

    }

    fun initView(){
        findViewById<TextView>(R.id.txt_head).text = intent.getStringExtra("title")
        // The url extra is required, because !! throws NullPointerException if the caller left it
        // out. A missing title only leaves the header blank.
        liveurl = intent.getStringExtra("url")!!

        findViewById<PLVideoView>(R.id.PLVideoView).setMediaController(MediaController(this))
        findViewById<PLVideoView>(R.id.PLVideoView).setVideoPath(liveurl)
        findViewById<PLVideoView>(R.id.PLVideoView).start()

    }

    fun initClick(){
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the player as the activity is torn down, so the stream does not keep playing after
        // the screen closes.
        findViewById<PLVideoView>(R.id.PLVideoView).stopPlayback()
    }
}
