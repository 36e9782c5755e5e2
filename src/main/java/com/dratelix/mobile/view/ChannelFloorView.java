/*
 * Shows one floor of a channel page built from a ChannelLFModel: a header with a name, an
 * explanation and a "more" link, then an auto-scrolling banner, a vertical category list and a
 * horizontal goods list. setData stores the model and floor index, and when the index exists in
 * LF1 it calls initData. initData fills the header from LF1 to LF3 at that index, derives rank and
 * the banner items, and then rebuilds the banner, the categories and the goods in that order.
 * Categories and goods belong to the floor when their position ids end in "-" plus rank. Taps on
 * the more link and on category titles open a link URL through Utils.jumpToMe.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.HomeImageAdapter;
import com.dratelix.mobile.adapter.QGAdatper;
import com.dratelix.mobile.model.ChannelLFModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.ArrayList;
import java.util.List;

public class ChannelFloorView extends LinearLayout implements LQConstants {


    private LayoutInflater inflater;
    private TextView tv_name, tv_explain, tv_more;
    private AutoScrollViewPager view_pager;
    private RecyclerView recycler_view_goods;
    private QGAdatper adapter;
    private List<HomeBaseModel> listGoods = new ArrayList<>();
    private int cIndex = 0;
    private MainActivity mActivity;
    private ChannelLFModel lfModel;
    private List<HomeBaseModel> bannerList = new ArrayList<>();
    private List<String> listTag = new ArrayList<>();
    private int tabIndex = 1;
    private String rank = "1";
    private RelativeLayout.LayoutParams rl;
    private RecyclerView recycler_view_category;
    private List<HomeBaseModel> listCategory = new ArrayList<>();
    private MyAdapter adapterCategory;
    private LinearLayout ll_center;

    public ChannelFloorView(Context context) {
        super(context);
        // The context must be a MainActivity, because any other context makes this cast throw
        // ClassCastException. The same holds for the other two constructors.
        mActivity = (MainActivity) context;
        // Inflating with this view as root attaches the layout's children here, before initViews
        // looks them up.
        LayoutInflater.from(mActivity).inflate(R.layout.include_channel_child, this);
        initViews(this);
    }

    public ChannelFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (MainActivity) context;
        LayoutInflater.from(mActivity).inflate(R.layout.include_channel_child, this);
        initViews(this);
    }


    public ChannelFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (MainActivity) context;
        LayoutInflater.from(mActivity).inflate(R.layout.include_channel_child, this);
        initViews(this);
    }

    private void initViews(View view) {
        inflater = LayoutInflater.from(mActivity);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the tag that initData sets from LF3. If no tag has been set,
                // concatenating null yields the string "null".
                String url = v.getTag(R.string.product_tag) + "";
                Utils.jumpToMe(mActivity, url, tv_more.getText().toString());
            }
        });
        view_pager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
        recycler_view_goods = (RecyclerView) view.findViewById(R.id.recycler_view_goods);
        recycler_view_category = (RecyclerView) view.findViewById(R.id.recycler_view_category);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view_goods.setLayoutManager(llm);
        // The adapter keeps a reference to listGoods, which initBottomData clears and refills in
        // place.
        adapter = new QGAdatper(mActivity, listGoods);
        recycler_view_goods.setAdapter(adapter);

        LinearLayoutManager llmLY = new LinearLayoutManager(mActivity);
        llmLY.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_category.setLayoutManager(llmLY);
        adapterCategory = new MyAdapter(listCategory);
        recycler_view_category.setAdapter(adapterCategory);

        // For example, with deviceWidth 1080 and 30 dp converting to 90 px, mTopHeight is 990 and
        // centerHeight is 495 plus 35 dp in pixels. These params place a view of that size below
        // ll_top.
        int lineWidth = Utils.deviceWidth;
        int lineHeight = UtilsDensity.dip2px(mActivity, 30);
        int mTopHeight = lineWidth - lineHeight; // 上部 滑动区域
        int centerHeight = mTopHeight / 2 + UtilsDensity.dip2px(mActivity, 35);
        rl = new RelativeLayout.LayoutParams(lineWidth, centerHeight);
        rl.addRule(RelativeLayout.BELOW, R.id.ll_top);
        ll_center = (LinearLayout) view.findViewById(R.id.ll_center);
    }

    public void initData() {
        // This needs lfModel set and cIndex below the LF1 size, which setData checks. A position
        // id "F-3" gives rank "3", and "F-2-3" gives "2-3". An id without "-" makes indexOf return
        // -1, so the whole id becomes the rank. LF2 and LF3 are bounds-checked, and a shorter list
        // leaves that header text as it was.
        HomeBaseModel baseModel1 = lfModel.getListLF1().get(cIndex);
        // rank is the part of the position id after the first "-"
        rank = baseModel1.getPagePositionID().substring(baseModel1.getPagePositionID().indexOf("-") + 1);
        tv_name.setText("" + baseModel1.getPageLinkText());
        if (cIndex < lfModel.getListLF2().size()) {
            HomeBaseModel baseModel2 = lfModel.getListLF2().get(cIndex);
            tv_explain.setText("" + baseModel2.getPageLinkText());
        }
        if (cIndex < lfModel.getListLF3().size()) {
            HomeBaseModel baseModel3 = lfModel.getListLF3().get(cIndex);
            tv_more.setText("" + baseModel3.getPageLinkText());
            tv_more.setTag(R.string.product_tag, baseModel3.getPageLinkURL());
        }
        // listTag gathers the distinct LF4 position ids in first-seen order. It is rebuilt from
        // the current model on every call.
        listTag.clear();
        bannerList.clear();
        // For example, LF4 ids x, y, x, z give listTag x, y, z. With cIndex 1, only the items with
        // id y go into the banner.
        for (int i = 0; i < lfModel.getListLF4().size(); i++) {
            boolean isAdd = false;
            for (int j = 0; j < listTag.size(); j++) {
                if (listTag.get(j).equals(lfModel.getListLF4().get(i).getPagePositionID())) {
                    isAdd = true;
                }
            }
            if (isAdd == false) {
                listTag.add(lfModel.getListLF4().get(i).getPagePositionID());
            }
        }
        for (int i = 0; i < lfModel.getListLF4().size(); i++) {
            // With fewer than cIndex + 1 distinct LF4 ids the banner stays empty. Every LF4 item
            // with the cIndex-th id goes into the banner.
            if (cIndex < listTag.size() && listTag.get(cIndex).equals(lfModel.getListLF4().get(i).getPagePositionID())) {
                bannerList.add(lfModel.getListLF4().get(i));
            }
        }
        initViewPager();
        initCategory();
        initBottomData();

    }

    private void initViewPager() {
        // A new adapter is built on each call from bannerList, which initData has just refilled.
        HomeImageAdapter pageAdapter = new HomeImageAdapter(mActivity, bannerList, 2);
        view_pager.setAdapter(pageAdapter);
        view_pager.setInterval(3900);
        view_pager.setSlideBorderMode(2);
        view_pager.startAutoScroll();
    }

    private void initBottomData() {
        // Only PF1 items whose position id ends with "-" plus rank are kept. With rank "3", "P-3"
        // and "P-2-3" match but "P-13" does not.
        if (listGoods != null && listGoods.size() > 0)
            listGoods.clear();
        for (int i = 0; i < lfModel.getListPF1().size(); i++) {
            if (lfModel.getListPF1().get(i).getPagePositionID().endsWith("-" + rank)) {
                listGoods.add(lfModel.getListPF1().get(i));
            }
        }
        // setData hands back the same list the adapter already holds, so notifyDataSetChanged is
        // what makes the refilled contents appear.
        adapter.setData(listGoods);
        adapter.notifyDataSetChanged();
    }

    private void initCategory() {
        // The same rank suffix rule as for goods selects the LF5 entries, and listCategory is the
        // list adapterCategory already holds.
        if (listCategory != null && listCategory.size() > 0)
            listCategory.clear();
        for (int i = 0; i < lfModel.getListLF5().size(); i++) {
            if (lfModel.getListLF5().get(i).getPagePositionID().endsWith("-" + rank)) {
                listCategory.add(lfModel.getListLF5().get(i));
            }
        }
        adapterCategory.setData(listCategory);
        adapterCategory.notifyDataSetChanged();
    }

    public void setData(ChannelLFModel model, int position) {
        lfModel = model;
        cIndex = position;
        // A null model or an index beyond LF1 still updates lfModel and cIndex, but leaves the
        // views showing their previous content.
        if (lfModel != null && cIndex < lfModel.getListLF1().size()) {
            initData();
        }
    }

    /**
     * This adapter shows each category entry as a title row, and a null list gives zero rows.
     */
    private class MyAdapter extends RecyclerView.Adapter<ViewHolder1> {

        List<HomeBaseModel> listD;

        public MyAdapter(List<HomeBaseModel> listDa) {
            this.listD = listDa;
        }

        public void setData(List<HomeBaseModel> listDa) {
            this.listD = listDa;
        }

        @Override
        public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_channel_category, parent, false);
            return new ViewHolder1(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder1 holder, int position) {
            HomeBaseModel model = listD.get(position);
            holder.tv_title.setText("" + model.getPageLinkText());
            // Storing the bound model on the title lets the holder's click listener read the item
            // currently bound, even after the holder is recycled.
            holder.tv_title.setTag(R.string.product_id, model);
        }

        @Override
        public int getItemCount() {
            if (listD == null)
                return 0;
            return listD.size();
        }

    }

    private class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView tv_title;

        ViewHolder1(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model comes from the tag set in onBindViewHolder, and its link text is
                    // passed as the title.
                    HomeBaseModel model = (HomeBaseModel) v.getTag(R.string.product_id);
                    String url = model.getPageLinkURL();
                    String title = model.getPageLinkText();
                    Utils.jumpToMe(mActivity, url, title);
                }
            });

        }
    }
}
