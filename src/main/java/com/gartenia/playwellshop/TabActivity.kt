/*
 * Hosts three fragments in a ViewPager under a three-tab bottom navigation bar and keeps the two
 * in step: choosing a tab sets the pager's current item, and swiping the pager selects the
 * matching tab. Tab positions equal indices in mList. Each time the screen resumes it fetches
 * store info over HTTP. When the response has code 200 and a non-null payload, it saves the raw
 * JSON under "BusinessInfo" and refreshes the home fragment if it is resumed. A second back press
 * within 2000 ms sends the user to the home screen.
 */
package com.gartenia.playwellshop

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.gartenia.yutaohttp.request.Http
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.github.salomonbrys.kotson.fromJson
import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.activity.home.HomeFragment
import com.gartenia.playwellshop.activity.order.OrderProfit
import com.gartenia.playwellshop.activity.store.StoreManagerFragment
import com.gartenia.playwellshop.adapter.HomeAdapter
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.BusinessMessageModel
import com.gartenia.playwellshop.utils.FPublic
import com.tencent.bugly.Bugly
import crossoverone.statuslib.StatusUtil
import kotlinx.android.synthetic.main.activity_home.*

class TabActivity : BaseActivity(), BottomNavigationBar.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    // Pages in tab order; index 0 is the home fragment that onResume refreshes, so this order must
    // match the bar items.
    private lateinit var mList: MutableList<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        StatusUtil.setUseStatusBarColor(this, Color.TRANSPARENT, Color.WHITE)
        StatusUtil.setSystemStatus(this, true, true)//是否沉浸状态栏
        //底部导航栏
        initBottomNavigationBar()
        //初始化Adapter
        initViewPager()

        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }
    private fun initViewPager() {
        mList = ArrayList()
        mList.add(HomeFragment())
        mList.add(OrderProfit())
        mList.add(StoreManagerFragment())
        // Page changes arrive in onPageSelected, which moves the bar's selection.
        viewPager!!.setOnPageChangeListener(this)//设置页面切换监听
        val mainAdapter = HomeAdapter(supportFragmentManager, mList)
        viewPager.adapter = mainAdapter
    }

    private fun initBottomNavigationBar() {
        bottom_navigation_bar!!.setTabSelectedListener(this)//设置监听器
        bottom_navigation_bar.setMode(BottomNavigationBar.MODE_FIXED) //设置模式
        bottom_navigation_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC) //设置背景样式
        bottom_navigation_bar.setBarBackgroundColor(R.color.tab_bg) //设置背景色
        bottom_navigation_bar.activeColor=R.color.tab_other //设置选中Tab颜色
        //设置道航栏内容
        bottom_navigation_bar
            .addItem(BottomNavigationItem(R.mipmap.isshouye, "引流系统").setInactiveIcon(ContextCompat.getDrawable(this,R.mipmap.shouye)).setActiveColorResource(R.color.colorStyle))
            .addItem(BottomNavigationItem(R.mipmap.isdingdan, "订单收益").setInactiveIcon(ContextCompat.getDrawable(this,R.mipmap.dingdan)).setActiveColorResource(R.color.colorStyle))
            .addItem(BottomNavigationItem(R.mipmap.isshezhi, "店铺管理").setInactiveIcon(ContextCompat.getDrawable(this,R.mipmap.shezhi)).setActiveColorResource(R.color.colorStyle))
            .setFirstSelectedPosition(0) //设置默认选项
            .initialise() //初始化
        // Runs after initialise() so the tab container already holds the item views it resizes;
        // with no children the loop does nothing.
        setIconItemMargin(bottom_navigation_bar, 10, 24, 12)
    }

    // Tab index maps directly to page index; onPageSelected then calls selectTab back with the
    // same position.
    override fun onTabSelected(position: Int) {
        viewPager!!.currentItem = position
    }
    override fun onTabUnselected(position: Int) {

    }
    override fun onTabReselected(position: Int) {

    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }
    // Keeps the bar in step when the user swipes between pages.
    override fun onPageSelected(position: Int) {
        bottom_navigation_bar.selectTab(position)
    }
    override fun onPageScrollStateChanged(state: Int) {

    }

    /*
        设置底部导航栏间距
     */
    private fun setIconItemMargin(
        bottomNavigationBar: BottomNavigationBar,
        space: Int,
        imgLen: Int,
        textSize: Int
    ) {
        // Reads the bar's private mTabContainer field by reflection. If no declared field has that
        // name, nothing changes, and only IllegalAccessException is caught.
        val barClass: Class<*> = bottomNavigationBar.javaClass
        val fields = barClass.declaredFields
        try {
            for (field in fields) {
                field.isAccessible = true
                if (field.name == "mTabContainer") {
                    val mTabContainer = field[bottomNavigationBar] as LinearLayout
                    for (i in 0 until mTabContainer.childCount) {
                        val view: View = mTabContainer.getChildAt(i)
                        // Each tab's container is forced to full width and 56 dp high, e.g. 168 px
                        // at density 3.
                        val layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            dip2px(56F)
                        )
                        val containerView =
                            view.findViewById<FrameLayout>(R.id.fixed_bottom_navigation_container)
                        containerView.layoutParams = layoutParams
                        //这个可以放大整个tab选项
                        containerView.setPadding(dip2px(12F), dip2px(00F), dip2px(12F), dip2px(00F))
                        val tv: TextView = view.findViewById(R.id.fixed_bottom_navigation_title)
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
                        tv.setIncludeFontPadding(false)
                        // Bottom padding is 20 - textSize - space/2 dp; with textSize 12 and space
                        // 10 that is 20 - 12 - 5 = 3 dp. space/2 is integer division, so an odd
                        // space drops the half.
                        tv.setPadding(
                            0, 0, 0, dip2px(
                                20.0f - textSize.toFloat() - space / 2
                            )
                        )
                        //图标的位置按照 FrameLayout 来设置
                        val iv: ImageView = view.findViewById(R.id.fixed_bottom_navigation_icon)
                        val params = FrameLayout.LayoutParams(
                            dip2px(imgLen.toFloat()),
                            dip2px(imgLen.toFloat())
                        )
                        // The bottom margin of space/2 is used as raw pixels (5 for space 10),
                        // while the icon's imgLen size goes through dip2px.
                        params.setMargins(0, 0, 0, space / 2)
                        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        iv.layoutParams = params
                    }
                }
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /*
        根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private fun dip2px(dpValue: Float): Int {
        val scale = getApplication().getResources().getDisplayMetrics().density
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at
        // density 2.75 is 8.25, plus 0.5 gives 8.75, which becomes 8.
        return (dpValue * scale + 0.5f).toInt()
    }
    // Time of the last back press that showed the exit hint; 0 means none yet, so the first press
    // always shows the hint.
    private var mExitTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the last hint shows the hint again. Otherwise the
            // launcher home intent is started rather than finishing this activity.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                FshowToast("再按一次退出程序")
                //将系统当前的时间赋值给exitTime
                mExitTime = System.currentTimeMillis()
            } else {
                val intent = Intent()
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
            // Back is always consumed here, so super never sees it; other keys fall through.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 页面开启时请求店铺信息并保存到本地
     */
    override fun onResume() {
        super.onResume()
        Http.get {
            // The request URL is built from the stored user token.
            url = FConfig.getBusinessStore(FConfig.getUserToken(this@TabActivity))
            onSuccess {
                val data = String(it)
                var json = JsonUtils.myjson(data,this@TabActivity)
                // Only code 200 leads to saving; any other code leaves the saved data untouched.
                if(json.code==200){
                    val model: BusinessMessageModel.data = StringNullAdapter.gson.fromJson(data);
                    // A response without payload is not saved, so the previously saved
                    // BusinessInfo stays in place.
                    if(model.payload == null){
                        //如果payload数据为空
                        return@onSuccess
                    }
                    // The raw response string is stored, not the parsed model, so readers must
                    // parse it again.
                    FPublic.saveData("BusinessInfo", data, this@TabActivity)
                    // The home tab shows the saved store info, so a home tab on screen reads it again.
                    if (mList[0].isResumed) mList[0].onResume()
                }
            }
            onFail {
                // Failures are only logged; saved data and the UI stay as they were.
                Logger.d("请求失败：",it)
            }
        }
    }
}
