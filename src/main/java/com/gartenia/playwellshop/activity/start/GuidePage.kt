/*
 * Shows a four-page onboarding carousel in a Banner and leaves it for MainActivity once the user
 * clicks position 4 or scrolls to a ViewPager position above 4. Both exits take the same steps:
 * store "1" under the key "isfrist" through FPublic.saveData, start MainActivity, then finish this
 * activity so Back does not return to the guide. initView must run after setContentView, since
 * every Banner lookup goes through the inflated layout.
 */
package com.gartenia.playwellshop.activity.start

import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.gartenia.playwellshop.MainActivity
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.GlideImageLoader
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerClickListener

class GuidePage : BaseActivity() {
    /**
     * Drawable resource ids in display order; initView appends to this list and never clears it.
     */
    var images: ArrayList<Int> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_page)
        initView()
    }

    fun initView() {
        images.add(R.mipmap.guide1)
        images.add(R.mipmap.guide2)
        images.add(R.mipmap.guide3)
        images.add(R.mipmap.guide4)
        // Each call looks up the same Banner again; the setters only configure it, and start()
        // must come last to apply them.
        findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        findViewById<Banner>(R.id.banner).setImages(images)
        findViewById<Banner>(R.id.banner).setBannerAnimation(Transformer.Default)
        findViewById<Banner>(R.id.banner).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // ViewPager calls onPageScrolled many times during a drag; once the guide is
                // finishing, later calls start nothing.
                if (position > 4 && !isFinishing) {
                    FPublic.saveData("isfrist", "1", this@GuidePage)
                    startActivity(Intent(this@GuidePage, MainActivity::class.java))
                    finish()
                }

            }

            override fun onPageSelected(position: Int) {
            }

        })
        findViewById<Banner>(R.id.banner).setOnBannerClickListener(object : OnBannerClickListener {
            override fun OnBannerClick(position: Int) {

                if (position == 4) {
                    FPublic.saveData("isfrist", "1", this@GuidePage)
                    startActivity(Intent(this@GuidePage, MainActivity::class.java))
                    finish()
                }
            }

        });
        findViewById<Banner>(R.id.banner).setIndicatorGravity(0)
        // With autoplay off, pages change only when the user swipes.
        findViewById<Banner>(R.id.banner).isAutoPlay(false)
        findViewById<Banner>(R.id.banner).start()
    }
}
