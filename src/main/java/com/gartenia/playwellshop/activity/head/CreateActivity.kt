/*
 * Shows a fixed catalog of seven marketing activity types in a list and opens the matching screen
 * when one is tapped. onCreate sets the layout and status bar and wires the back button. initView
 * then builds one model per entry from three parallel local lists, stores them in arrayList and
 * hands that list to CreateActivityAdapter. The catalog is defined entirely in code, with no
 * network or database loading.
 */
package com.gartenia.playwellshop.activity.head

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.activity.CouponList
import com.gartenia.playwellshop.activity.activity.MsgGrounSend
import com.gartenia.playwellshop.activity.activity.RecommendList
import com.gartenia.playwellshop.activity.activity.SmashEggList
import com.gartenia.playwellshop.activity.activity.WheelList
import com.gartenia.playwellshop.adapter.CreateActivityAdapter
import com.gartenia.playwellshop.model.CreateActivityModel
import com.gartenia.playwellshop.utils.FPublic

import crossoverone.statuslib.StatusUtil

class CreateActivity : AppCompatActivity() {

    lateinit var adapter: CreateActivityAdapter
    /**
     * Backing list for the adapter. initView appends to it without clearing, so it must run only
     * once per instance or the entries would repeat.
     */
    var arrayList: ArrayList<CreateActivityModel.data> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_activities)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        findViewById<TextView>(R.id.txt_head).text="创建活动"
        initClick()
        initView()

    }

    fun initView(){

        // listname, listcontent and list are parallel by index and each holds seven entries. The
        // loop walks listname's indices, so a shorter sibling list would throw
        // IndexOutOfBoundsException.
        var listname = listOf("直播引流","砸金蛋抽奖","大转盘抽奖","推荐有礼","发优惠券", "红包裂变券", "短信群发")
        var listcontent = listOf("门店实时直播，顾客云逛店，边看边播边购物；独创直播裂变引流玩法，轻松引爆客流", "顾客到店扫码，分享给老顾客参与抽奖活动，提高下单率",
                "获得潜在客户微信，增多进店客户，活跃门店气氛，提升店铺在微信的曝光量", "让好友和顾客推荐顾客到店消费，用最低的获客成本实现新促活", "发放内部优惠券吸引顾客，提升复购次数；可指定向发放新客券，添加新客户微信", " 现金红包刺激用户裂变，使优惠券传播更广带来大量新客户；适用于促销引流"," 活动通知，节日祝福等一对一超细心服务，增加曝光量树立品牌形象")
        var list = listOf(R.mipmap.activity_image, R.mipmap.activity1, R.mipmap.activity2, R.mipmap.activity3, R.mipmap.activity4, R.mipmap.activity5, R.mipmap.activity6)

        for(x in listname.indices){
            var model = CreateActivityModel.data()
            model.image = list[x]
            model.name = listname[x]
            model.content = listcontent[x]
            // The usage text is FPublic.Random(4) plus a fixed suffix, built anew for each model.
            // It is not saved, so recreating the activity builds a fresh value.
            model.usernum = FPublic.Random(4)+"商家使用"
            model.type = "即将上线"
            // Only indices 0 to 4 are marked online. For example, index 5 (红包裂变券) and index 6
            // (短信群发) get false.
            model.isonline = x<5
            arrayList.add(model)
        }

        // Created after the loop, so the adapter starts with all seven models already in
        // arrayList.
        adapter = CreateActivityAdapter(arrayList,this)
        findViewById<ListView>(R.id.list_activity).adapter = adapter

        // Clicks are routed on the display text, not the position. Renaming an entry silently
        // stops its navigation. "红包裂变券" has no branch, so it does nothing.
        findViewById<ListView>(R.id.list_activity).setOnItemClickListener { parent, view, position, id ->
            when(listname[position]){
                "直播引流"->startActivity(Intent(this,BroadCastSystem::class.java))
                "大转盘抽奖"->startActivity(Intent(this,WheelList::class.java))
                "发优惠券"->startActivity(Intent(this,CouponList::class.java))
                "推荐有礼"->startActivity(Intent(this,RecommendList::class.java))
                "短信群发"->startActivity(Intent(this,MsgGrounSend::class.java))
                "砸金蛋抽奖"-> startActivity(Intent(this,SmashEggList::class.java))
            }
        }
    }


    fun initClick(){
        // The back icon simply closes this screen and returns to the previous one.
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
    }

}
