/*
 * Builds a picture carousel from a pager that fills the frame, with a dot indicator laid over its
 * bottom edge. setImages stores the URL list, and start attaches a fresh adapter, links the dots
 * and starts the automatic paging. Images and the listener should therefore be given before start.
 * Each page is a new ImageView loaded through GlideUtil, rounded or not by the flag passed to
 * start.
 */
package com.dratelix.mobile.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.view.AutoScrollViewPager;
import com.dratelix.mobile.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel: one page per image URL, turning every 3.9 s, with dots at the bottom. A tap
 * on a page reports its position to the OnBannerListener.
 */
public class Banner extends FrameLayout {
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private List<String> images = new ArrayList<>();
    private OnBannerListener listener;
    /**
     * Set by start and read by the adapter each time it builds a page.
     */
    private boolean isRound;

    public interface OnBannerListener {
        void OnBannerClick(int position);
    }

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new AutoScrollViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new CirclePageIndicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Converts 10dp to pixels with the screen density; for example, density 3 gives a 30px gap
        // below the dots.
        lp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(indicator, lp);
    }

    public void setImages(List<String> images) {
        // null becomes an empty list, so getCount gives 0 instead of throwing. A non-null list is
        // stored as given and is not copied.
        this.images = images == null ? new ArrayList<String>() : images;
    }

    public void setBannerAnimation(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the images and starts turning the pages. A banner inset from the screen edges shows
     * its pictures with rounded corners.
     */
    public void start(boolean isRound) {
        this.isRound = isRound;
        // Each call makes a new adapter, so the pages are rebuilt and the count is read again from
        // images.
        viewPager.setAdapter(new BannerAdapter());
        indicator.setViewPager(viewPager);
        viewPager.setInterval(3900);
        viewPager.startAutoScroll();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Makes a new ImageView for every page. FIT_XY stretches the picture to the page size
            // and ignores its aspect ratio.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (isRound) {
                GlideUtil.loadRound(getContext(), images.get(position), imageView, 15);
            } else {
                GlideUtil.load(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be unset. position is the page's index within images.
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the view itself as the page object, so removing that object
            // removes the page. isViewFromObject relies on the same identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
