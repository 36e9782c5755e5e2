/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the "urls" argument, starting
 * at the "position" argument, with a "current/total" counter. SamplePagerAdapter builds one
 * zoomable PhotoView per page on demand and removes it when the pager discards it.
 */
package com.dratelix.mobile.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dratelix.mobile.R;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImageTouchFragment extends BaseFragment {

    private ViewPager mViewPager;
    private SamplePagerAdapter mPagerAdapter;
    private List<String> mImageList;
    private int mPosition;
    private List<Bitmap> listData = new ArrayList<>();
    private TextView tv_title;

    @Override
    protected int initLayoutResources() {
        return R.layout.detail_view_image1;
    }

    @Override
    protected void setTitle(TextView tv_title) {

    }

    @Override
    protected void setBack(TextView tv_back) {

    }

    /**
     * Requires the arguments to hold a "urls" string list. position defaults to 0. For example,
     * position 2 with 5 URLs shows "3/5" before any swipe.
     */
    @Override
    protected void initView(View v) {
        mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
        mImageList = getArguments().getStringArrayList("urls");
        mPosition = getArguments().getInt("position", 0);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText((mPosition + 1) + "/" + mImageList.size());
        // With a zero margin, the black margin drawable shows only between pages while swiping.
        mViewPager.setPageMargin(0);
        mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
        mPagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the counter and mPosition in step with the page now showing.
                tv_title.setText((position + 1) + "/" + mImageList.size());
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Passing false jumps straight to the starting page without a scroll animation.
        mViewPager.setCurrentItem(mPosition, false);
    }

    public void setData(List<Bitmap> data){
        listData = data;
    }

    /**
     * Each page's key object is the PhotoView itself. That is why isViewFromObject compares
     * identity, and why destroyItem can remove the object directly as a view.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            GlideUtil.load(mActivity, mImageList.get(position), photoView);
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }



}
