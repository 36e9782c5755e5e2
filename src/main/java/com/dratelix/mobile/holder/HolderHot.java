/*
 * Builds a tab strip row. The constructor finds the content layout and the TabLayout and gives the
 * tab strip's inner LinearLayout a divider between tabs. initDefaultTab then creates one tab and
 * one GoodsGridViewHot per entry of tabTitles, giving every tab the same image as its custom view
 * and keeping the grid views in mViews alongside the tabs. setOnCheckChange stores a callback, and
 * setBackground paints the content layout with a "#RRGGBB" color.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.view.GoodsGridViewHot;

import java.util.ArrayList;
import java.util.List;

public class HolderHot extends RecyclerView.ViewHolder {
    String tabTitles[] = new String[]{"精选", "促销", "一日三餐", "夏日"};
    private List<GoodsGridViewHot> mViews = new ArrayList<>();
    private TabLayout tabLayout;
    private MainActivity mActivity;
    private LinearLayout ll_content;
    private OnCheckChange onCheckChange;
    private int pageIndex;

    public HolderHot(MainActivity act, View itemView) {
        super(itemView);
        this.mActivity = act;
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        tabLayout = (TabLayout) itemView.findViewById(R.id.tabs_container);
        // A TabLayout's first child is the strip that holds the tab views, so dividers set on it
        // appear between neighbouring tabs, inset 40 px at their top and bottom.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(40);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(mActivity, R.drawable.tab_dline));
        initDefaultTab();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void setOnCheckChange(OnCheckChange onCheckChange) {
        this.onCheckChange = onCheckChange;
    }

    public interface OnCheckChange {
        public void onChange(boolean isShow);
    }

    private void initDefaultTab() {
        // Clearing both the list and the tabs first keeps mViews index-aligned with tab positions,
        // so four titles give tabs 0 to 3 and mViews entries 0 to 3.
        mViews.clear();
        tabLayout.removeAllTabs();
        for (int position = 0; position < tabTitles.length; position++) {
            TabLayout.Tab tab = tabLayout.newTab();
            GoodsGridViewHot goodsGridView = new GoodsGridViewHot(mActivity);
            // Only the first grid view is given an empty list and an empty string through
            // repeatGetData; the others are created without data.
            if (position == 0) {
                goodsGridView.repeatGetData(new ArrayList<>(), "");
            }
            tabLayout.addTab(tab);

            mViews.add(goodsGridView);
        }
        // The first tab is selected before custom views are attached. The titles are never set as
        // tab text; only the array's length is used.
        tabLayout.getTabAt(0).select();
        for (int i = 0; i < tabTitles.length; i++) {
            // Each inflated view has a null parent, so it is attached only by setCustomView on the
            // matching tab.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_image2, null);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.module_tabs_service_normal1);
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    public void setBackground(String colour) {

        // URLs are not handled here: only a seven-character value such as "#FFFFFF" changes the
        // background, and parse errors are swallowed.
        if (colour != null && colour.contains("#") && colour.length() == 7) {
            try {
                ll_content.setBackgroundColor(Color.parseColor(colour));
            } catch (Exception e) {

            }
        }
    }
}
