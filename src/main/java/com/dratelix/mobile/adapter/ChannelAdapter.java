/*
 * Builds a channel page as one RecyclerView of mixed sections: a paging banner, two grids, two
 * horizontal strips with three-part headers, a vertical list and loading-footer rows. Each
 * HomeBaseModel in listData picks its row layout through getType. It also picks its row width
 * through getSpanCount, which the outer GridLayoutManager reads through getSpanSizeLookup. The
 * constructor creates one long-lived child adapter per section. Each setter replaces a list and
 * raises a refresh flag; the next bind of the matching holder then hands the list to the child
 * adapter, attaches that adapter and clears the flag. While listData is empty, ten footer rows
 * stand in.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.ChannelLFModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.view.AutoScrollViewPager;
import com.dratelix.mobile.view.CirclePageIndicator;
import com.dratelix.mobile.view.FooterLoading;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MainActivity mActivity;
    private LayoutInflater inflater;
    private DividerItemDecoration dividerH, dividerV, dividerH10, dividerV10;
    private OnItemClickListener listener;
    /**
     * Shared layout params, sized from the screen width in the constructor and applied to every
     * banner and indicator view.
     */
    private RelativeLayout.LayoutParams rl, rlCirclePI;

    /**
     * Row models: each one's type picks the layout and its span count picks the width. An empty
     * list means page data has not arrived.
     */
    private List<HomeBaseModel> listData = new ArrayList<>();
    private List<HomeBaseModel> bannerList = new ArrayList<>();
    private List<HomeBaseModel> recommendList = new ArrayList<>();
    private List<HomeBaseModel> noticeList = new ArrayList<>();
    private List<HomeBaseModel> noticeListTitle = new ArrayList<>();
    private List<HomeBaseModel> brandList = new ArrayList<>();
    private List<HomeBaseModel> qualityListTop = new ArrayList<>();
    private List<HomeBaseModel> qualityListBottom = new ArrayList<>();
    private List<HomeBaseModel> qualityListTitle = new ArrayList<>();
    private ChannelLFModel cModel = new ChannelLFModel();

    private LinearLayoutManager layoutManager, layoutMQualityTop, layoutMQualityBottom, layoutMF;
    private GridLayoutManager layoutM2, layoutM3;
    private HomeImageAdapter homeImageAdapter;
    private HomeCategoryOldAdapter adapter2, adapter3;
    private QGAdatper adatper4, adatper6;
    private ChannelQualityAdapter adapter5;
    private ChannelFloorAdapter adapter7;
    /**
     * One flag per section, raised by a setter and cleared by the bind that applies it, so
     * ordinary rebinding while scrolling leaves child adapters untouched.
     */
    private boolean refresh1 = false, refresh2 = false, refresh3 = false, refresh4 = false, refresh5 = false, refresh6 = false, refresh7 = false, refresh8 = false;
    private final SpanSizeLookup spanSizeLookup = new SpanSizeLookup();

    /**
     * The child adapters start with the initial empty lists. The setters only reassign the fields,
     * so new lists reach the child adapters through setData during onBindViewHolder.
     */
    public ChannelAdapter(MainActivity activity, List<HomeBaseModel> list) {
        mActivity = activity;
        listData = list;
        inflater = LayoutInflater.from(mActivity);

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        layoutMQualityTop = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        layoutMQualityBottom = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        layoutMF = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        layoutM2 = new GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false);
        layoutM3 = new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false);

        homeImageAdapter = new HomeImageAdapter(mActivity, bannerList, 0);
        adapter2 = new HomeCategoryOldAdapter(mActivity, brandList, 2);
        adapter3 = new HomeCategoryOldAdapter(mActivity, recommendList, 3);
        adatper4 = new QGAdatper(mActivity, noticeList);
        adapter5 = new ChannelQualityAdapter(mActivity, qualityListTop);
        adatper6 = new QGAdatper(mActivity, qualityListBottom);
        adapter7 = new ChannelFloorAdapter(mActivity, cModel);
        dividerH = new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL);
        dividerH.setDrawable(ContextCompat.getDrawable(activity, R.drawable.item_decoration_horizontal));

        dividerH10 = new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL);
        dividerH10.setDrawable(ContextCompat.getDrawable(activity, R.drawable.item_decoration_horizontal10));

        dividerV = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerV.setDrawable(ContextCompat.getDrawable(activity, R.drawable.item_decoration_vertical));

        dividerV10 = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerV10.setDrawable(ContextCompat.getDrawable(activity, R.drawable.item_decoration_vertical_10));

        // The banner box is the full screen width and half as tall; a width of 1080 px gives 1080
        // by 540.
        rl = new RelativeLayout.LayoutParams(Utils.deviceWidth, Utils.deviceWidth / 2);
        // The page indicator spans half the width and sits centred at the bottom, 10 dp above the
        // edge.
        rlCirclePI = new RelativeLayout.LayoutParams(Utils.deviceWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlCirclePI.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlCirclePI.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlCirclePI.bottomMargin = UtilsDensity.dip2px(mActivity, 10);
    }

    /**
     * None of the setters notify; the caller must notify the adapter so the section rebinds and
     * its raised flag is applied.
     */
    public void setBannerData(List<HomeBaseModel> list) {
        bannerList = list;
        refresh1 = true;
    }

    public void setRecommendData(List<HomeBaseModel> list) {
        recommendList = list;
        refresh3 = true;
    }

    public void setBrandData(List<HomeBaseModel> list) {
        brandList = list;
        refresh2 = true;
    }

    public void setNoticeData(List<HomeBaseModel> list) {
        noticeList = list;
        refresh4 = true;
    }

    /**
     * Raises no flag, so the titles are shown only by a bind that applies refresh4; call it before
     * or together with setNoticeData.
     */
    public void setNoticeTitleData(List<HomeBaseModel> list) {
        noticeListTitle = list;
    }

    public void setQualityTopData(List<HomeBaseModel> list) {
        qualityListTop = list;
        refresh5 = true;
    }

    /**
     * Both quality lists and the quality titles share refresh5, so setting any one of them
     * re-applies all three at the next bind.
     */
    public void setQualityBottomData(List<HomeBaseModel> list) {
        qualityListBottom = list;
        refresh5 = true;
    }

    public void setQualityTitleData(List<HomeBaseModel> list) {
        qualityListTitle = list;
        refresh5 = true;
    }

    public void setFloorData(ChannelLFModel model) {
        cModel = model;
        refresh6 = true;
    }

    /**
     * The caller installs this on the outer GridLayoutManager so each row gets the span count its
     * model asks for.
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Types 1 to 6 come from the models' getType. Type 0, used for the placeholders, and any
        // unknown type fall to the loading footer.
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.item_home_1, parent, false);
                return new Holder1(view);
            case 2:
                View view2 = inflater.inflate(R.layout.item_home_5, parent, false);
                return new Holder2(view2);
            case 3:
                View view3 = inflater.inflate(R.layout.item_channel_3, parent, false);
                return new Holder3(view3);
            case 4:
                View view4 = inflater.inflate(R.layout.item_channel_4, parent, false);
                return new Holder4(view4);
            case 5:
                View view5 = inflater.inflate(R.layout.item_channel_5, parent, false);
                return new Holder5(view5);
            case 6:
                View view6 = inflater.inflate(R.layout.item_channel_6, parent, false);
                return new Holder6(view6);
            default:
                View view12 = inflater.inflate(R.layout.item_footer_loading, parent, false);
                return new Holder12(view12);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch touches its holder only when that section's flag is raised; otherwise a
        // rebind keeps the already attached child adapter and its scroll position.
        if (holder instanceof Holder1) {
            Holder1 holder1 = (Holder1) holder;
            // The flag is cleared here, so the pager and indicator are rewired once per
            // setBannerData call, not each time the row scrolls back into view.
            if (refresh1) {
                refresh1 = false;
                homeImageAdapter.setData(bannerList);
                holder1.viewPager.setAdapter(homeImageAdapter);
                holder1.indicator.setViewPager(holder1.viewPager);
            }
        } else if (holder instanceof Holder2) {
            Holder2 holder1 = (Holder2) holder;
            if (refresh2) {
                refresh2 = false;
                adapter2.setData(brandList);
                holder1.recycler_view.setAdapter(adapter2);
            }
        } else if (holder instanceof Holder3) {
            Holder3 holder1 = (Holder3) holder;
            if (refresh3) {
                refresh3 = false;
                adapter3.setData(recommendList);
                holder1.recycler_view.setAdapter(adapter3);
            }
        } else if (holder instanceof Holder4) {
            Holder4 holder1 = (Holder4) holder;
            if (refresh4) {
                refresh4 = false;
                holder1.recycler_view.setLayoutManager(layoutManager);
                adatper4.setData(noticeList);
                holder1.recycler_view.setAdapter(adatper4);

                // The header needs exactly three title models: name, explanation and the "more"
                // link, whose model becomes the tag the shared click listener reads. With any
                // other count, the header texts and tag keep their previous values.
                if (noticeListTitle != null && noticeListTitle.size() == 3) {
                    holder1.tv_name.setText("" + noticeListTitle.get(0).getPageLinkText());
                    holder1.tv_explain.setText("" + noticeListTitle.get(1).getPageLinkText());
                    holder1.tv_more.setText("" + noticeListTitle.get(2).getPageLinkText());
                    holder1.tv_more.setTag(R.string.product_id, noticeListTitle.get(2));
                }
            }
        } else if (holder instanceof Holder5) {
            Holder5 holder1 = (Holder5) holder;
            if (refresh5) {
                refresh5 = false;
                // Two separate horizontal managers are used because each RecyclerView needs a
                // manager of its own.
                holder1.recycler_view_quality.setLayoutManager(layoutMQualityTop);
                holder1.recycler_view_goods.setLayoutManager(layoutMQualityBottom);
                adapter5.setData(qualityListTop);
                adatper6.setData(qualityListBottom);
                holder1.recycler_view_quality.setAdapter(adapter5);
                holder1.recycler_view_goods.setAdapter(adatper6);

                // Same three-part header rule as the notice section.
                if (qualityListTitle != null && qualityListTitle.size() == 3) {
                    holder1.tv_name.setText("" + qualityListTitle.get(0).getPageLinkText());
                    holder1.tv_explain.setText("" + qualityListTitle.get(1).getPageLinkText());
                    holder1.tv_more.setText("" + qualityListTitle.get(2).getPageLinkText());
                    holder1.tv_more.setTag(R.string.product_id, qualityListTitle.get(2));
                }
            }
        } else if (holder instanceof Holder6) {
            Holder6 holder1 = (Holder6) holder;
            if (refresh6) {
                refresh6 = false;
                holder1.recycler_view.setLayoutManager(layoutMF);
                adapter7.setData(cModel);
                holder1.recycler_view.setAdapter(adapter7);
            }
        } else if (holder instanceof Holder12) {
            // The footer needs no binding, because its loading display was switched on with
            // onLoad(true) when the holder was created.
            final Holder12 holder1 = (Holder12) holder;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Before data loads, the placeholder rows show the loading footer.
        if (listData.size() == 0) {
            return 0;
        }
        // A real row's layout is its model's getType; a value outside 1 to 6 turns the row into a
        // loading footer.
        return listData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // Ten placeholder rows while the list is empty, matching the type 0 from getItemViewType,
        // so the page shows ten loading footers.
        return listData.size() == 0 ? 10 : listData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class Holder12 extends RecyclerView.ViewHolder {
        FooterLoading fl;
        boolean refresh = false;

        Holder12(View view) {
            super(view);
            fl = view.findViewById(R.id.footer);
            fl.onLoad(true);
        }
    }

    class Holder1 extends RecyclerView.ViewHolder {
        AutoScrollViewPager viewPager;
        CirclePageIndicator indicator;
        RelativeLayout rl_content;
        boolean refresh = false;

        Holder1(View view) {
            super(view);

            viewPager = view.findViewById(R.id.view_pager);
            indicator = view.findViewById(R.id.indicator);
            rl_content = view.findViewById(R.id.rl_content);
            rl_content.setLayoutParams(rl);

            // Pages advance every 3900 ms. Auto-scroll starts when the holder is created, before
            // any banner data is attached.
            viewPager.setInterval(3900);
            viewPager.setSlideBorderMode(2);
            viewPager.startAutoScroll();

            indicator.setLayoutParams(rlCirclePI);
        }
    }

    class Holder2 extends RecyclerView.ViewHolder {
        RecyclerView recycler_view;
        boolean refresh = false;

        Holder2(View view) {
            super(view);

            recycler_view = view.findViewById(R.id.recycler_view);
            // A three-column grid, with the 10-suffixed dividers drawn on both axes between cells.
            recycler_view.setLayoutManager(layoutM2);
            recycler_view.addItemDecoration(dividerH10);
            recycler_view.addItemDecoration(dividerV10);
        }
    }

    class Holder3 extends RecyclerView.ViewHolder {
        RecyclerView recycler_view;
        boolean refresh = false;

        Holder3(View view) {
            super(view);
            recycler_view = view.findViewById(R.id.recycler_view);
            // Four columns, with no dividers.
            recycler_view.setLayoutManager(layoutM3);
        }
    }

    class Holder4 extends RecyclerView.ViewHolder {
        RecyclerView recycler_view;
        TextView tv_name, tv_explain, tv_more;
        boolean refresh = false;

        Holder4(View view) {
            super(view);

            recycler_view = view.findViewById(R.id.recycler_view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_explain = view.findViewById(R.id.tv_explain);
            tv_more = view.findViewById(R.id.tv_more);
            // The "more" text uses the shared listener, which does nothing until a bind stores a
            // model in its tag.
            tv_more.setOnClickListener(onClickListener);

        }
    }

    class Holder5 extends RecyclerView.ViewHolder {
        RecyclerView recycler_view_quality, recycler_view_goods;
        TextView tv_name, tv_explain, tv_more;
        boolean refresh = false;

        Holder5(View view) {
            super(view);

            recycler_view_quality = view.findViewById(R.id.recycler_view_quality);
            recycler_view_goods = view.findViewById(R.id.recycler_view_goods);
            tv_name = view.findViewById(R.id.tv_name);
            tv_explain = view.findViewById(R.id.tv_explain);
            tv_more = view.findViewById(R.id.tv_more);

            tv_more.setOnClickListener(onClickListener);
        }
    }

    class Holder6 extends RecyclerView.ViewHolder {
        RecyclerView recycler_view;
        boolean refresh = false;

        Holder6(View view) {
            super(view);
            // The vertical layout manager is attached at bind time rather than here.
            recycler_view = view.findViewById(R.id.recycler_view);
        }
    }

    // Each item's span comes from its model
    private class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * With an empty list each placeholder row takes one span. Otherwise a model whose
         * getSpanCount equals the outer grid's span count fills the whole row.
         */
        @Override
        public int getSpanSize(int spanCount) {
            // The argument is an adapter position, and the width in spans is that model's
            // getSpanCount(). Before data loads, each placeholder row takes one span.
            return listData.size() == 0 ? 1 : listData.get(spanCount).getSpanCount();
        }
    }

    /**
     * Shared by both header "more" labels: it reads the model that a bind stored under
     * R.string.product_id and passes its URL and link text to Utils.jumpToMe.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HomeBaseModel cModel = (HomeBaseModel) v.getTag(R.string.product_id);
            // A missing tag means the header was never filled because its title list did not have
            // three entries, so the tap is ignored.
            if (cModel == null) {
                return;
            }
            String Url = cModel.getPageLinkURL();
            String PageLinkText = cModel.getPageLinkText();

            Utils.jumpToMe(mActivity, Url, PageLinkText);
        }
    };
}
