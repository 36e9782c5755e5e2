/*
 * Renders one home-page category block from a HomeLFModel, picked by cIndex: title texts, two
 * clickable images, an auto-scrolling banner, a row of tabs and a horizontal product list. setData
 * stores the model and index and runs initData, which derives rank from the LF1 position ID and
 * uses it to choose the tabs from LF7 and the products from PF. The selected tab's index further
 * filters the products in initTabData. Taps on the two images open the links of the same entries
 * whose images they show, and the more text switches the main navigation.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.HomeImageAdapter;
import com.dratelix.mobile.adapter.QGAdatper;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.HomeLFModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryView extends LinearLayout implements View.OnClickListener, LQConstants {
    private MainActivity mActivity;
    private TextView tv_name, tv_explain, tv_more;
    private TabLayout tab;   //新选项卡
    private AutoScrollViewPager view_pager;   //轮播
    private ImageView iv_top, iv_bottom;
    private HomeLFModel lfModel;
    private QGAdatper adapter;
    private RecyclerView gridview_goods;
    private LinearLayout ll_img;
    private LinearLayout.LayoutParams rlLeft;
    private List<HomeBaseModel> listGoods = new ArrayList<>(), bannerList = new ArrayList<>();
    /**
     * cIndex picks the entry of each LF list; tabIndex is the PageProductIndex that the product
     * list is filtered by, starting at 1.
     */
    private int cIndex = 0, tabIndex = 1;
    private List<String> listTag = new ArrayList<>();
    /**
     * rank is the part of the LF1 position ID after its first dash, used to match LF7 and PF
     * entries.
     */
    private String rank = "1";

    public HomeCategoryView(Context context) {
        super(context);
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.include_category, this);
        initViews(view);
    }

    public HomeCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.include_category, this);
        initViews(view);
    }

    public HomeCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.include_category, this);
        initViews(view);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_top) {
            // A cIndex beyond the image list makes the tap do nothing.
            if (cIndex >= lfModel.getListLF5().size()) return;
            changeProduct(lfModel.getListLF5().get(cIndex).getPageLinkURL());
        } else if (v == iv_bottom) {
            if (cIndex >= lfModel.getListLF6().size()) return;
            changeProduct(lfModel.getListLF6().get(cIndex).getPageLinkURL());
        } else if (v == tv_more) {
            mActivity.navigationClick(2);
        }
    }

    private void changeProduct(String pageLinkURL) {
        Utils.jumpToMe(mActivity, pageLinkURL, "");
    }

    private void initViews(View view) {
        tv_name = view.findViewById(R.id.tv_name);
        tv_explain = view.findViewById(R.id.tv_explain);
        tv_more = view.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);

        view_pager = view.findViewById(R.id.view_pager);
        iv_top = view.findViewById(R.id.iv_top);
        iv_top.setOnClickListener(this);
        iv_bottom = view.findViewById(R.id.iv_bottom);
        iv_bottom.setOnClickListener(this);
        gridview_goods = view.findViewById(R.id.gridview_goods);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gridview_goods.setLayoutManager(linearLayoutManager);

        tab = view.findViewById(R.id.tab);
        ll_img = view.findViewById(R.id.ll_img);
        // The image strip spans the screen width minus 30dp and is two fifths as tall, computed
        // with integer division: a width of 1050 px gives 1050 / 5 * 2 = 420.
        int width = Utils.deviceWidth - UtilsDensity.dip2px(mActivity, 30);
        rlLeft = new LinearLayout.LayoutParams(width, width / 5 * 2);
        ll_img.setLayoutParams(rlLeft);
        adapter = new QGAdatper(mActivity, listGoods);
        gridview_goods.setAdapter(adapter);

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab tags hold the LF7 PageLinkIndex, whose text must parse as an integer or this
                // throws.
                int index = Integer.valueOf(tab.getTag().toString());
                tabIndex = index;
                initTabData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void initData() {
        HomeBaseModel model = lfModel.getListLF1().get(cIndex);
        // Takes the text after the first dash, so "LF1-3" gives "3"; without a dash indexOf
        // returns -1 and the whole ID is used.
        rank = model.getPagePositionID().substring(model.getPagePositionID().indexOf("-") + 1);
        tv_name.setText("" + model.getPageLinkText());
        tv_explain.setText("" + lfModel.getListLF2().get(cIndex).getPageLinkText());
        tv_more.setText("" + lfModel.getListLF3().get(cIndex).getPageLinkText());
        GlideUtil.load(mActivity, lfModel.getListLF5().get(cIndex).getPageLinkImage(), iv_top);
        GlideUtil.load(mActivity, lfModel.getListLF6().get(cIndex).getPageLinkImage(), iv_bottom);
        // Adding the first tab to the emptied TabLayout selects it, which runs onTabSelected and
        // sets tabIndex to that tab's tag before initTabData below.
        tab.removeAllTabs();
        for (int i = 0; i < lfModel.getListLF7().size(); i++) {
            String positionID = lfModel.getListLF7().get(i).getPagePositionID();
            String prefix = "LF7-" + rank;
            // The character after the prefix must be absent or a non-digit, so rank "1" accepts
            // "LF7-1" and "LF7-1-2" but rejects "LF7-12".
            if (positionID.startsWith(prefix) && (positionID.length() == prefix.length() || !Character.isDigit(positionID.charAt(prefix.length())))) {
                TabLayout.Tab select_tab = tab.newTab();
                select_tab.setTag(lfModel.getListLF7().get(i).getPageLinkIndex());
                select_tab.setText(lfModel.getListLF7().get(i).getPageLinkText());
                tab.addTab(select_tab);
            }
        }
        //不重复的存入
        listTag.clear();
        // Collects the distinct LF4 position IDs in first-seen order; the cIndex-th of them
        // chooses the banner images.
        for (int i = 0; i < lfModel.getListLF4().size(); i++) {
            boolean isExit = false;
            for (int j = 0; j < listTag.size(); j++) {
                if (listTag.get(j).equals(lfModel.getListLF4().get(i).getPagePositionID())) {
                    isExit = true;
                }
            }
            if (!isExit)
                listTag.add(lfModel.getListLF4().get(i).getPagePositionID());
        }
        bannerList.clear();
        for (int i = 0; i < lfModel.getListLF4().size(); i++) {
            // With fewer than cIndex + 1 distinct IDs the banner stays empty.
            if (cIndex < listTag.size() && listTag.get(cIndex).equals(lfModel.getListLF4().get(i).getPagePositionID())) {
                bannerList.add(lfModel.getListLF4().get(i));
            }
        }
        initTabData();
        view_pager.setAdapter(new HomeImageAdapter(mActivity, bannerList, 1));
        // Each banner page stays for 3900 ms.
        view_pager.setInterval(3900);
        view_pager.setSlideBorderMode(2);
        view_pager.startAutoScroll();
    }

    /*********** PF List  start********/
    private void initTabData() {
        listGoods.clear();
        // Keeps the PF entries whose position ID ends with a dash and rank and whose
        // PageProductIndex equals tabIndex; with rank "3", "PF-3" matches but "PF-13" does not.
        for (int i = 0; i < lfModel.getListPF().size(); i++) {
            if (lfModel.getListPF().get(i).getPagePositionID().endsWith("-" + rank) && lfModel.getListPF().get(i).getPageProductIndex() == tabIndex) {
                listGoods.add(lfModel.getListPF().get(i));
            }
        }
        adapter.setData(listGoods);
        adapter.notifyDataSetChanged();
    }

    /******************* PF List  end  *********************/
    public void setData(HomeLFModel lfModel, int cIndex) {
        // A null model leaves the previous content in place.
        if (lfModel == null) return;
        this.lfModel = lfModel;
        this.cIndex = cIndex;
        // An index outside LF1 stores the model and index but leaves the shown content as it was.
        // initData reads the same index from LF2, LF3, LF5 and LF6, so each of them needs an entry
        // at cIndex too.
        if (this.cIndex >= lfModel.getListLF1().size()) return;
        initData();
    }
}
