/*
 * Shows the shop's home page: it inflates the layout, makes the status bar transparent, wires the
 * create buttons, and refreshes its data on each resume. onResume sends two HTTP posts that carry
 * the stored user token: one fills the sales text, the other fills the balance text. It also fills
 * the store image and name from the business info stored by FConfig. Both network callbacks write
 * into mview, so mview must be assigned before any request goes out.
 */
package com.gartenia.playwellshop.activity.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.gartenia.yutaohttp.request.Http

import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.head.BroadCastSystem
import com.gartenia.playwellshop.activity.head.CreateActivity
import com.gartenia.playwellshop.base.BaseFragment
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.HomeModel
import com.gartenia.playwellshop.model.LinkModel
import com.gartenia.playwellshop.model.PublicModel
import com.gartenia.playwellshop.view.CornerImageView

import crossoverone.statuslib.StatusUtil

class HomeFragment : BaseFragment() {

    /**
     * Set only when monthSales returns code 200; reading it earlier throws.
     */
    lateinit var homeModel : HomeModel.data

    /**
     * Root of the inflated layout; every view lookup in this fragment goes through it.
     */
    lateinit var mview : View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.activity_homepage, container, false)
        // Assigned before onResume runs below, because both requests look up their text views in
        // mview.
        this.mview = view
        StatusUtil.setUseStatusBarColor(activity, Color.TRANSPARENT, -1)
        StatusUtil.setSystemStatus(
            activity,
            true,
            true
        )
        initView()
        initClick()
        onResume()
        return mview
    }

    fun initView(){

    }

    /**
     * Each create button opens its own activity.
     */
    fun initClick(){
        mview.findViewById<LinearLayout>(R.id.create_broadcast).setOnClickListener {
            startActivity(Intent(activity,BroadCastSystem::class.java))
        }

        mview.findViewById<LinearLayout>(R.id.create_activity).setOnClickListener {
            startActivity(Intent(activity,CreateActivity::class.java))
        }

        mview.findViewById<TextView>(R.id.open).setOnClickListener {

        }

        mview.findViewById<TextView>(R.id.noopen).setOnClickListener {

        }
    }

    /**
     * Posts the token as a raw JSON body. The response is first checked through JsonUtils.myjson,
     * then parsed a second time as HomeModel.data.
     */
    fun getData(){
        var json = jsonObject(
            "token" to FConfig.getUserToken(activity!!)
        )

        Http.post {
            url = "https://shop.example/api/store/monthSales"
            raw = json.toString()
            onSuccess { bytes ->
                var data = String(bytes)
                // A response that arrives after the fragment has left is dropped.
                var model = JsonUtils.myjson(data, activity ?: return@onSuccess)
                if(model.code == 200){
                    homeModel = StringNullAdapter.gson.fromJson(data)
                    var view = mview.findViewById<TextView>(R.id.sales)
                    // The payload is shown through its toString form.
                    view.text = homeModel.payload.toString()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getData()
        var businessInfo = FConfig.getBusinessInfo(activity!!)
        // storeImage holds comma-separated URLs and only the first is loaded, e.g. "a.jpg,b.jpg"
        // loads a.jpg.
        var images = businessInfo.payload.storeImage.split(",")
        if(images.isNotEmpty()){
            Glide.with(activity!!).load(images[0]).into(mview.findViewById<CornerImageView>(R.id.headimg))
        }
        vile_employFlow()
        var view = mview.findViewById<TextView>(R.id.name)
        view.text = businessInfo.payload.name
    }

    /**
     * Requests the flow balance for the current business, sending the token together with the
     * stored business id.
     */
    fun vile_employFlow(){
        var json = jsonObject(
            "token" to FConfig.getUserToken(activity!!),
            "businessId" to FConfig.getBusinessInfo(activity!!).payload.id
        )
        Http.post {
            url = "https://shop.example/api/vile/employFlow"
            raw = json.toString()
            onSuccess { bytes ->
                var data = String(bytes)
                // The body is parsed as PublicModel only to branch on its code; the matching
                // branch then parses it again as LinkModel.data.
                var status = StringNullAdapter.gson.fromJson<PublicModel>(data)
                when(status.code){
                    200 -> {
                        // payload is in MB, shown in GB
                        var flow = StringNullAdapter.gson.fromJson<LinkModel.data>(data)
                        // For example, a payload of 1536 gives 1.5, which is shown as "1.50G".
                        var gigabytes = flow.payload.toFloat() / 1024
                        var view = mview.findViewById<TextView>(R.id.balance)
                        view.text = String.format("%.2f",gigabytes) + "G"
                    }
                    // On code 201 the payload text is shown as it comes, without conversion.
                    201 -> {
                        var flow = StringNullAdapter.gson.fromJson<LinkModel.data>(data)
                        var view = mview.findViewById<TextView>(R.id.balance)
                        view.text = flow.payload
                    }
                    else -> {
                        // Any other code shows the server's message as a toast, unless the
                        // fragment no longer has an activity.
                        Toast.makeText(activity ?: return@onSuccess, status.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

}
