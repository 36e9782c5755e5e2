/*
 * Gives the pager the views passed to setViews, by position, adding a view to the container when
 * its page is shown and removing it when the page leaves.
 */
package com.dratelix.mobile.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves a fixed list of prebuilt views (the welcome pages).
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<? extends View> mViews = new ArrayList<>();

    public void setViews(List<? extends View> views) {
        // Stores the list reference as given and does not notify the pager, so the caller must
        // call notifyDataSetChanged after a change.
        mViews = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
