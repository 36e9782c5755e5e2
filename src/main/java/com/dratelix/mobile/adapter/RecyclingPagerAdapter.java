/*
 * Keeps the views the pager has removed and passes one back to getView as convertView on the next
 * page, so a subclass can rebind an old view; subclasses still supply getCount.
 */
package com.dratelix.mobile.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that builds its pages through getView and hands removed pages back to it for reuse.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private List<View> recycled = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently removed view; with an empty pool convertView is null and getView
        // must build a new one.
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
