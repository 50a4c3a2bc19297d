/*
 * Builds the store management screen: a banner of store images read from the stored business info,
 * and menu rows that open management activities, launch a WeChat mini program, offer a customer
 * service call or log out. onCreateView inflates the layout into mview and calls onResume
 * directly, so initView sets identify and the banner. Only then does it run initClick, which reads
 * identify to pick the handlers. When identify is "staff", three rows only show a permission
 * toast, and any other value opens their activities. Later onResume calls from the framework rerun
 * initView, reloading the banner from the stored data.
 */
package com.gartenia.playwellshop.activity.store

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.MainActivity
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.activity.management.ClerkManagement
import com.gartenia.playwellshop.activity.management.CollectionConfiguration
import com.gartenia.playwellshop.activity.management.MemberManagement
import com.gartenia.playwellshop.activity.management.StoreLink
import com.gartenia.playwellshop.activity.management.StoreMessage
import com.gartenia.playwellshop.activity.management.StoreSystem
import com.gartenia.playwellshop.activity.management.Xieyi
import com.gartenia.playwellshop.base.BaseFragment
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.GlideImageLoader
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner
import com.youth.banner.Transformer

class StoreManagerFragment : BaseFragment() {
    /**
     * Set only in onCreateView; every other method reads views through it, so none of them may run
     * before that.
     */
    private lateinit var mview: View
    var identify = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mview = inflater.inflate(R.layout.activity_store_management, container, false)
        mview.findViewById<TextView>(R.id.txt_head).text = "店铺管理"
        mview.findViewById<ImageView>(R.id.icon_back).visibility = View.GONE
        // Called here so identify is read before initClick uses it; initClick installs the click
        // listeners once, while initView reruns on each resume.
        onResume()
                initClick()
        return mview
    }

    fun initView() {
        try {
            // A missing extra yields null, which fails the non-null String assignment; the catch
            // keeps identify at its prior value, so the screen falls back to the merchant
            // handlers.
            identify = activity!!.intent.getStringExtra("identify")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //拿取数据
        var bannerImages = FConfig.getBusinessInfo(activity!!).payload.storeImage.split(",")
        if (bannerImages.isEmpty()){
            mview.findViewById<ImageView>(R.id.store_back).visibility=View.GONE
        }

        // Banner style and indicator gravity are passed as raw numbers, and as the comment below
        // says, start() must follow all of these setters.
        mview.findViewById<Banner>(R.id.banner).setBannerStyle(1);
        mview.findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader());
        mview.findViewById<Banner>(R.id.banner).setImages(bannerImages);
        mview.findViewById<Banner>(R.id.banner).setBannerAnimation(Transformer.Default);
        mview.findViewById<Banner>(R.id.banner).isAutoPlay(true);
        mview.findViewById<Banner>(R.id.banner).setDelayTime(1500);
        mview.findViewById<Banner>(R.id.banner).setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        mview.findViewById<Banner>(R.id.banner).start();
    }


    fun initClick() {
        // The comparison is exact, so a missing or different identify value takes the merchant
        // branch.
        if(identify.equals("staff")){
            //店员登陆
            mview.findViewById<LinearLayout>(R.id.management).setOnClickListener {
                Toast.makeText(
                    requireActivity(),
                    "你当前权限不足",
                    Toast.LENGTH_SHORT
                ).show()
            }
            mview.findViewById<LinearLayout>(R.id.message).setOnClickListener {
                Toast.makeText(
                    requireActivity(),
                    "你当前权限不足",
                    Toast.LENGTH_SHORT
                ).show()
            }
            mview.findViewById<LinearLayout>(R.id.config).setOnClickListener {
                Toast.makeText(
                    requireActivity(),
                    "你当前权限不足",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }else{
            //商家登陆
            //店员管理
            mview.findViewById<LinearLayout>(R.id.management).setOnClickListener {
                startActivity(Intent(getActivity(), ClerkManagement::class.java))
            }
            //微标管理(message)
            mview.findViewById<LinearLayout>(R.id.message).setOnClickListener {
                var intent = Intent(getActivity(), StoreMessage::class.java)
                intent.putExtra("point", 2)
                startActivity(intent)
            }
            //营销配置(config)
            mview.findViewById<LinearLayout>(R.id.config).setOnClickListener {
                startActivity(Intent(getActivity(), CollectionConfiguration::class.java))
            }
        }

        mview.findViewById<ImageView>(R.id.icon_back).setOnClickListener {
        }
        //店铺首页
        mview.findViewById<LinearLayout>(R.id.homepage).setOnClickListener {
            startActivity(Intent(getActivity(), StoreSystem::class.java))
        }
        //店铺管理
        mview.findViewById<LinearLayout>(R.id.storemanagement).setOnClickListener {
            // Asks WeChat to open a mini program: the request carries the account from FConfig,
            // and the path ends with the store id, so id 7 gives "...&storeid=7". sendReq hands
            // the request to the WeChat app and opens no screen here.
            val api =
                WXAPIFactory.createWXAPI(context, FConfig.WXShareID)
            val req = WXLaunchMiniProgram.Req()
            req.userName = FConfig.xcxSourceID // 填写微信小程序原始id
            req.path =
                "pages/household/household?share=1&storeid=" + FConfig.getBusinessInfo(activity!!).payload.id
            req.miniprogramType =
                FConfig.miniprogramType
            api.sendReq(req)
        }
        //链接管理
        mview.findViewById<LinearLayout>(R.id.link).setOnClickListener {
            startActivity(Intent(getActivity(), StoreLink::class.java))
        }
        //码链管理
        mview.findViewById<LinearLayout>(R.id.code).setOnClickListener {
            startActivity(Intent(getActivity(), MemberManagement::class.java))
        }
        //约定内容
        mview.findViewById<LinearLayout>(R.id.xieyi).setOnClickListener {
            startActivity(Intent(getActivity(), Xieyi::class.java))
        }
        //客服电话
        mview.findViewById<LinearLayout>(R.id.kefu).setOnClickListener {
            // Cancel only closes the dialog; Call fires ACTION_DIAL, which opens the dialer with
            // the number filled in but leaves placing the call to the user.
            AlertDialog.Builder(getActivity())
                .setTitle("联系客服")
                .setMessage("电话：12345678900")
                .setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                }
                .setPositiveButton("呼叫") { dialog, which ->
                    val dialIntent =
                        Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12345678900")) //打开拨号界面
                    startActivity(dialIntent)
                }
                .show()

        }
        //退出登录
        mview.findViewById<Button>(R.id.logout).setOnClickListener {

            // Logout overwrites the three stored keys with empty strings and then starts
            // MainActivity; the current activity is not finished here.
            FPublic.saveData("LOCALID", "", activity!!)
            FPublic.saveData("LOCALTOKEN", "", activity!!)
            FPublic.saveData("BusinessInfo", "", activity!!)
            startActivity(Intent(activity!!, MainActivity::class.java))
        }
    }

    /**
     * Runs initView again on every resume, so the banner follows the business info saved at that
     * moment and identify is re-read from the activity's intent.
     */
    override fun onResume() {
        super.onResume()
        initView()
    }
}
