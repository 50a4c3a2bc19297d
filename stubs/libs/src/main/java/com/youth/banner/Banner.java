// Stand-in for the Banner 1.4 library (not served by any registry): only the members this app calls.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pages of images in a ViewPager. With more than one image the pager holds count + 2 pages,
 * [last, 1..count, first], starts at page 1 and wraps around; positions given to the listeners
 * are the pager's own, so the images sit at positions 1..count.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> images = Collections.emptyList();
    private ImageLoader imageLoader;
    private OnBannerClickListener bannerClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Auto-play is off here until isAutoPlay(true) is called, whereas Banner auto-plays by
     * default.
     */
    private boolean autoPlay;
    private int delayTime = 2000;
    /**
     * The style and indicator gravity are only stored in this stub, which draws no indicator;
     * Banner uses them to show and place its dot or number indicator.
     */
    private int bannerStyle;
    private int indicatorGravity;
    /**
     * This stub never gives the class to the pager, so pages slide without a transformer; Banner
     * creates an instance of it and sets it as the pager's page transformer.
     */
    private Class<? extends ViewPager.PageTransformer> bannerAnimation;
    private int count;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() % (count + 1) + 1;
            pager.setCurrentItem(next, next != 1);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
                // Once a swipe settles on a copy at either end, jump to the image it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(count, false);
                    } else if (pager.getCurrentItem() == count + 1) {
                        pager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images = images == null ? Collections.emptyList() : images;
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> bannerAnimation) {
        this.bannerAnimation = bannerAnimation;
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.bannerClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** Builds the pages from the images set so far; called again, it rebuilds them. */
    public void start() {
        count = images.size();
        List<Object> pages = new ArrayList<>(images);
        if (count > 1) {
            pages.add(0, images.get(count - 1));
            pages.add(images.get(0));
        }
        pager.setAdapter(new Pages(pages));
        pager.setCurrentItem(count > 1 ? 1 : 0, false);
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(advance);
        if (autoPlay && count > 1 && isAttachedToWindow()) {
            handler.postDelayed(advance, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        private final List<Object> pages;

        Pages(List<Object> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), pages.get(position), imageView);
            }
            imageView.setOnClickListener(v -> {
                if (bannerClickListener != null) {
                    bannerClickListener.OnBannerClick(position);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
