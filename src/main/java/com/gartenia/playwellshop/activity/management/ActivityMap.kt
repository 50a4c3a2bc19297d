/*
 * Shows a map location picker web page inside a WebView and hands the chosen address back to the
 * calling activity. onCreate assigns mWebView before getLocation runs, because getLocation
 * configures and loads that view. The WebViewClient watches for the callback URL, and when it sees
 * one it stores the addr query value in address. Tapping the confirm text returns that value as
 * the "address" extra with RESULT_OK.
 */
package com.gartenia.playwellshop.activity.management

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.R
import com.tencent.tencentmap.mapsdk.map.MapActivity

import crossoverone.statuslib.StatusUtil

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class ActivityMap : MapActivity() {
    lateinit var mWebView: WebView
    /**
     * Stays empty until a callback arrives. It becomes null if the callback URL has no addr
     * parameter.
     */
    var address: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_openmap)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        // Has to be set here, before getLocation touches the lateinit property.
        mWebView = findViewById<View>(R.id.mapView) as WebView
        initView()
        initClick()
        getLocation()
    }
    private fun initView() {
        val tv = findViewById<TextView>(R.id.txt_head1)
        tv.visibility = View.VISIBLE
        tv.text = "确定"
        val tv_head = findViewById<TextView>(R.id.txt_head)
        tv_head.text = "请选择位置"
    }

    private fun initClick() {
        val icon_back = findViewById<ImageView>(R.id.icon_back)
        icon_back.setOnClickListener {
            finish()
        }
        val txt_head1 = findViewById<TextView>(R.id.txt_head1)
        // Returns whatever address holds at tap time, so it sends the empty string if no location
        // was picked yet.
        txt_head1.setOnClickListener {
            val i = Intent()
            i.putExtra("address", address)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }


    fun getLocation() {
        // The backurl parameter names the prefix that shouldOverrideUrlLoading treats as the
        // picker's result.
        val mUrl = "https://apis.map.qq.com/tools/locpicker?search=1&type=0&backurl=http://callback&key=YOUR_TENCENT_MAP_KEY&referer=myapp"

        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true on both branches keeps navigation in this WebView, and the
                // callback URL itself is never loaded.
                if (!url.startsWith("http://callback")) {
                    view.loadUrl(url)
                } else { //获得APP回传的参数
                    try {
                        val newlocation = URLDecoder.decode(url, "UTF-8")
                        val parse = Uri.parse(newlocation)
                        // latng is expected as "lat,lng". For example, "39.9,116.4" splits into
                        // lat "39.9" and lng "116.4".
                        val latng = parse.getQueryParameter("latng")!!
                        val jingwei = latng.split(",").toTypedArray()
                        val lat = jingwei[0]
                        val lng = jingwei[1]
                        address = parse.getQueryParameter("addr")
                        Logger.d("获取地址：", parse.getQueryParameter("addr"))
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
                return true
            }
        }
        mWebView.settings.run {
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            setSupportMultipleWindows(true)
            javaScriptEnabled = true
            savePassword = false
            javaScriptCanOpenWindowsAutomatically = true
            // Raises the minimum by 8 over the WebView's current default.
            minimumFontSize = this.minimumFontSize + 8
            allowFileAccess = false
            textSize = WebSettings.TextSize.NORMAL
        }

        mWebView.setVerticalScrollbarOverlay(true)
        mWebView.loadUrl(mUrl)
    }

}
