/*
 * Builds the scrolling home screen as one RecyclerView whose rows are chosen by listData:
 * getItemViewType reads each model's type, and onCreateViewHolder inflates a matching section.
 * Types 1 to 5 host a banner pager and nested lists driven by child adapters made once in the
 * constructor; types 6 to 11 share one layout holding a HomeCategoryView fed from the floor model
 * with indices 0 to 5; any other type is a loading footer. The setters only store data and raise
 * per-section refresh flags, and onBindViewHolder pushes data into a section only while its flag
 * is set. The getSpanSizeLookup result, given to the host grid, sizes each row from its model.
 */
package com.dratelix.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.WebViewFragment;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.HomeLFModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.view.AutoScrollViewPager;
import com.dratelix.mobile.view.CirclePageIndicator;
import com.dratelix.mobile.view.CountDownView;
import com.dratelix.mobile.view.FooterLoading;
import com.dratelix.mobile.view.HomeCategoryView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 首页adapter
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LQConstants
{
    //上下文
    private MainActivity mActivity;
    //布局加载器
    private LayoutInflater inflater;
    //Timer
    private Timer timer;
    //轮播图
    private List<HomeBaseModel> bannerList = new ArrayList<HomeBaseModel>();
    //品类分类
    private List<HomeBaseModel> categoryList = new ArrayList<HomeBaseModel>();
    //猜你想要
    private List<HomeBaseModel> recommendList = new ArrayList<HomeBaseModel>();
    //限时抢购
    private List<HomeBaseModel> noticeList = new ArrayList<HomeBaseModel>();
    //快报数据
    private List<HomeBaseModel> noticeList1 = new ArrayList<HomeBaseModel>();
    //知名品牌
    private List<HomeBaseModel> brandList = new ArrayList<HomeBaseModel>();
    //数据
    private List<HomeBaseModel> listData = new ArrayList<HomeBaseModel>();
    //标题
    private List<HomeBaseModel> headlineList = new ArrayList<HomeBaseModel>();
    //楼层数据
    private HomeLFModel lfModel = new HomeLFModel();
    //GridLayoutManager-3
    private GridLayoutManager layoutM2;
    /**
     * Grid managers for the recommend row (4 columns) and brand row (3 columns). Each field is
     * overwritten whenever a holder of that type is created, so it refers only to the newest one.
     */
    private GridLayoutManager layoutM3;
    private GridLayoutManager layoutM5;
    //分割线水平
    private DividerItemDecoration dividerH;
    //分割线水平-10
    private DividerItemDecoration dividerH10;
    //分割线垂直
    private DividerItemDecoration dividerV;
    //分割线垂直-10
    private DividerItemDecoration dividerV10;
    //RelativeLayout设置宽高-轮播图
    private RelativeLayout.LayoutParams rl;
    //RelativeLayout设置宽高-轮播图指示器
    private RelativeLayout.LayoutParams rlCirclePI;
    //LinearLayoutManager
    private LinearLayoutManager layoutManager;
    //HomeImageAdapter
    private HomeImageAdapter homeImageAdapter;
    //HomeCategoryOldAdapter
    private HomeCategoryOldAdapter adapter2;
    /**
     * Child adapters for recommend (mode 1), flash sale goods and brands (mode 2). They start over
     * the empty initial lists; later data reaches them only through setData in onBindViewHolder.
     */
    private HomeCategoryOldAdapter adapter3;
    private QGAdatper adatper4;
    private HomeCategoryOldAdapter adapter5;
    //列布局管理器
    private final SpanSizeLookup spanSizeLookup = new SpanSizeLookup();
    //刷新数据
    private boolean refresh1 = false;
    /**
     * refresh2 to refresh5 belong to the category, recommend, flash sale and brand rows. Each is
     * raised by its setter and cleared the first time that row is bound afterwards.
     */
    private boolean refresh2 = false;
    private boolean refresh3 = false;
    private boolean refresh4 = false;
    private boolean refresh5 = false;
    /**
     * refresh6 to refresh11 are the six floor rows (types 6 to 11). setLFModel raises all of them
     * together because one model feeds all six.
     */
    private boolean refresh6 = false;
    private boolean refresh7 = false;
    private boolean refresh8 = false;
    private boolean refresh9 = false;
    private boolean refresh10 = false;
    private boolean refresh11 = false;
    //数据是否已设置
    private boolean bannerLoaded = false;
    /**
     * Unlike the refresh flags, these stay true once data has arrived. onCreateViewHolder copies
     * them into the refresh flag, so a newly created banner or floor holder still gets data after
     * an earlier bind has cleared the flag.
     */
    private boolean lfLoaded = false;
    //列表是否在滚动
    private boolean isScrolling = false;
    //点击事件
    private OnItemClickListener listener;

    /**
     * 构造
     *
     * @param mActivity
     * @param listData
     */
    public HomeAdapter(MainActivity mActivity, List<HomeBaseModel> listData)
    {
        this.mActivity = mActivity;
        this.listData = listData;
        inflater = LayoutInflater.from(this.mActivity);
        // Every holder of a type reuses the same child adapter instance, so a recreated nested
        // list shows data already pushed into that adapter.
        homeImageAdapter = new HomeImageAdapter(this.mActivity, bannerList, 0);
        adapter2 = new HomeCategoryOldAdapter(this.mActivity, categoryList, 0);
        adapter3 = new HomeCategoryOldAdapter(this.mActivity, recommendList, 1);
        adatper4 = new QGAdatper(this.mActivity, noticeList);
        adapter5 = new HomeCategoryOldAdapter(this.mActivity, brandList, 2);
        // Each decoration is one shared instance. It is added to a holder's list every time such a
        // holder is created.
        dividerH = new DividerItemDecoration(this.mActivity, DividerItemDecoration.HORIZONTAL);
        dividerH.setDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.item_decoration_horizontal));
        dividerH10 = new DividerItemDecoration(this.mActivity, DividerItemDecoration.HORIZONTAL);
        dividerH10.setDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.item_decoration_horizontal10));
        dividerV = new DividerItemDecoration(this.mActivity, DividerItemDecoration.VERTICAL);
        dividerV.setDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.item_decoration_vertical));
        dividerV10 = new DividerItemDecoration(this.mActivity, DividerItemDecoration.VERTICAL);
        dividerV10.setDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.item_decoration_vertical_10));
        // The banner box is the full device width and half as tall. For example, a width of 1080
        // gives 1080 by 540.
        rl = new RelativeLayout.LayoutParams(Utils.deviceWidth, Utils.deviceWidth / 2);
        // The indicator is half the device width, pinned to the bottom centre of the banner with a
        // 10 dp bottom margin converted to pixels.
        rlCirclePI = new RelativeLayout.LayoutParams(Utils.deviceWidth / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlCirclePI.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlCirclePI.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlCirclePI.bottomMargin = UtilsDensity.dip2px(this.mActivity, 10);
    }

    /**
     * setIsScrolling
     *
     * @param isScrolling
     */
    public void setIsScrolling(boolean isScrolling)
    {
        this.isScrolling = isScrolling;
    }

    /**
     * 设置轮播图数据
     *
     * @param bannerList
     */
    public void setBannerData(List<HomeBaseModel> bannerList)
    {
        // Only the reference changes. homeImageAdapter keeps the old list until the next banner
        // bind calls setDataOnly, and nothing here notifies the outer adapter, so the row updates
        // only when the list rebinds it.
        this.bannerList = bannerList;
        refresh1 = true;
        // Recorded so that a banner holder created later, for example after recycling, loads this
        // data on its first bind.
        bannerLoaded = true;
    }

    /**
     * 设置分类数据
     *
     * @param categoryList
     */
    public void setCategoryData(List<HomeBaseModel> categoryList)
    {
        // Same pattern as the banner: store, raise refresh2, and let the next bind of the category
        // row pass the list to adapter2.
        this.categoryList = categoryList;
        refresh2 = true;
    }

    /**
     * 设置推荐数据
     *
     * @param recommendList
     */
    public void setRecommendData(List<HomeBaseModel> recommendList)
    {
        // The recommend list reaches adapter3 on the next bind of a type 3 row.
        this.recommendList = recommendList;
        refresh3 = true;
    }

    /**
     * setQGData
     *
     * @param noticeList
     */
    public void setQGData(List<HomeBaseModel> noticeList)
    {
        // The flash sale list reaches adatper4 on the next bind of a type 4 row.
        this.noticeList = noticeList;
        refresh4 = true;
    }

    /**
     * setBrandData
     *
     * @param brandList
     */
    public void setBrandData(List<HomeBaseModel> brandList)
    {
        // The brand list reaches adapter5 on the next bind of a type 5 row.
        this.brandList = brandList;
        refresh5 = true;
    }

    /**
     * 设置楼层数据
     *
     * @param lfModel
     */
    public void setLFModel(HomeLFModel lfModel)
    {
        // One model serves all six floor rows, so every floor flag is raised. Each floor then
        // redraws from it on its next bind.
        this.lfModel = lfModel;
        refresh6 = true;
        refresh7 = true;
        refresh8 = true;
        refresh9 = true;
        refresh10 = true;
        refresh11 = true;
        // Kept true so that floor holders created after this point still receive the model when
        // first bound.
        lfLoaded = true;
    }

    /**
     * setNotice1
     *
     * @param noticeList1
     */
    public void setNotice1(List<HomeBaseModel> noticeList1)
    {
        // No flag is raised here. The type 4 row reads noticeList1 on every bind, so the new
        // notices show at its next bind.
        this.noticeList1 = noticeList1;
    }

    /**
     * getSpanSizeLookup
     *
     * @return
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup()
    {
        // Returns the same instance on every call. The host GridLayoutManager must have it
        // installed for the per-row span counts to take effect.
        return spanSizeLookup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        switch (viewType)
        {
            case 1:
                view = inflater.inflate(R.layout.item_home_1, parent, false);
                // A new banner holder has a pager with no adapter. Copying bannerLoaded makes its
                // first bind attach data whenever banner data exists; before any data has arrived
                // the flag stays false.
                refresh1 = bannerLoaded;
                return new Holder1(view);
            case 2:
                // Types 2 to 5 need no flag copy, because a new holder attaches the shared child
                // adapter in its constructor and that adapter already holds the last pushed data.
                view = inflater.inflate(R.layout.item_home_2, parent, false);
                return new Holder2(view);
            case 3:
                view = inflater.inflate(R.layout.item_home_3, parent, false);
                return new Holder3(view);
            case 4:
                view = inflater.inflate(R.layout.item_home_4, parent, false);
                return new Holder4(view);
            case 5:
                view = inflater.inflate(R.layout.item_home_5, parent, false);
                return new Holder5(view);
            case 6:
                view = inflater.inflate(R.layout.item_home_6, parent, false);
                // A new floor view is empty, so it must reload lfModel on first bind if the model
                // has already been set.
                refresh6 = lfLoaded;
                return new Holder6(view);
            case 7:
                // Types 7 to 11 reuse the type 6 layout. Separate types keep each floor in its own
                // holder, so each keeps its own refresh flag and floor index.
                view = inflater.inflate(R.layout.item_home_6, parent, false);
                refresh7 = lfLoaded;
                return new Holder7(view);
            case 8:
                view = inflater.inflate(R.layout.item_home_6, parent, false);
                refresh8 = lfLoaded;
                return new Holder8(view);
            case 9:
                view = inflater.inflate(R.layout.item_home_6, parent, false);
                refresh9 = lfLoaded;
                return new Holder9(view);
            case 10:
                view = inflater.inflate(R.layout.item_home_6, parent, false);
                refresh10 = lfLoaded;
                return new Holder10(view);
            case 11:
                view = inflater.inflate(R.layout.item_home_6, parent, false);
                refresh11 = lfLoaded;
                return new Holder11(view);
            default:
                // Any type outside 1 to 11 falls through to the loading footer.
                view = inflater.inflate(R.layout.item_footer_loading, parent, false);
                return new Holder12(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // A section pushes new data to its child adapter or pager only while its refresh flag is
        // set, then clears the flag. Repeated binds while scrolling therefore leave the inner
        // views as they are. Only the matching setter, or a new holder once data is set, raises a
        // flag again.
        if (holder instanceof Holder1)
        {
            Holder1 holder1 = (Holder1) holder;
            if (refresh1 == true)
            {
                refresh1 = false;
                // Data is copied into the shared pager adapter, then the adapter is set again so
                // the pager rebuilds its pages. The indicator is re-linked afterwards so its dots
                // match the new page count.
                homeImageAdapter.setDataOnly(bannerList);
                holder1.viewPager.setAdapter(homeImageAdapter);
                holder1.indicator.setViewPager(holder1.viewPager);
            }
        }
        else if (holder instanceof Holder2)
        {
            Holder2 holder1 = (Holder2) holder;
            if (refresh2 == true)
            {
                refresh2 = false;
                // adapter2 is shared, so this update shows in every category holder, not only the
                // one being bound.
                adapter2.setData(categoryList);
                adapter2.notifyDataSetChanged();
            }
        }
        else if (holder instanceof Holder3)
        {
            Holder3 holder1 = (Holder3) holder;
            if (refresh3 == true)
            {
                refresh3 = false;
                adapter3.setData(recommendList);
                adapter3.notifyDataSetChanged();
            }
        }
        else if (holder instanceof Holder4)
        {
            Holder4 holder1 = (Holder4) holder;
            if (refresh4 == true)
            {
                refresh4 = false;
                adatper4.setData(noticeList);
                adatper4.notifyDataSetChanged();
            }
            // Uses the second notice, so at least two entries are needed to avoid an index error.
            // With fewer, tv_mark keeps the text and tag from any earlier bind.
            if (noticeList1.size() >= 2)
            {
                holder1.tv_mark.setText("" + noticeList1.get(1).getPageLinkText());
                // The link is stored as a view tag under the R.string.product_id key; onClick
                // reads it back when the notice is tapped.
                holder1.tv_mark.setTag(R.string.product_id, noticeList1.get(1).getPageLinkURL());
            }
        }
        else if (holder instanceof Holder5)
        {
            Holder5 holder1 = (Holder5) holder;
            if (refresh5== true)
            {
                refresh5 = false;
                adapter5.setData(brandList);
                adapter5.notifyDataSetChanged();
            }
        }
        else if (holder instanceof Holder6)
        {
            Holder6 holder1 = (Holder6) holder;
            if (refresh6 == true)
            {
                refresh6 = false;
                // Index 0 selects the first floor of lfModel; Holder7 to Holder11 pass 1 to 5 in
                // the same way.
                holder1.hcv.setData(lfModel, 0);
            }
        }
        else if (holder instanceof Holder7)
        {
            Holder7 holder1 = (Holder7) holder;
            if (refresh7 == true)
            {
                refresh7= false;
                holder1.hcv.setData(lfModel, 1);
            }
        }
        else if (holder instanceof Holder8)
        {
            Holder8 holder1 = (Holder8) holder;
            if (refresh8 == true)
            {
                refresh8= false;
                holder1.hcv.setData(lfModel, 2);
            }
        }
        else if (holder instanceof Holder9)
        {
            Holder9 holder1 = (Holder9) holder;
            if (refresh9 == true)
            {
                refresh9= false;
                holder1.hcv.setData(lfModel, 3);
            }
        }
        else if (holder instanceof Holder10)
        {
            Holder10 holder1 = (Holder10) holder;
            if (refresh10 == true)
            {
                refresh10= false;
                holder1.hcv.setData(lfModel, 4);
            }
        }
        else if (holder instanceof Holder11)
        {
            Holder11 holder1 = (Holder11) holder;
            if (refresh11 == true)
            {
                refresh11= false;
                holder1.hcv.setData(lfModel, 5);
            }
        }
        else if (holder instanceof Holder12)
        {
            Holder12 holder1 = (Holder12) holder;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // The model's type decides the holder. Values 1 to 11 map to sections, and anything else
        // becomes the footer.
        return listData.get(position).getType();
    }

    @Override
    public int getItemCount()
    {
        // The count is exactly the size of listData.
        return listData.size();
    }

    /**
     * setOnItemClickListener
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    class Holder1 extends RecyclerView.ViewHolder
    {
        AutoScrollViewPager viewPager;
        CirclePageIndicator indicator;
        RelativeLayout rl_content;

        Holder1(View view)
        {
            super(view);
            viewPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
            indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
            rl_content.setLayoutParams(rl);
            // The interval value and border mode 2 are passed to AutoScrollViewPager unchanged.
            viewPager.setInterval(3900);
            viewPager.setSlideBorderMode(2);
            // Auto scroll starts when the holder is created, before any adapter has been attached
            // in onBindViewHolder.
            viewPager.startAutoScroll();
            indicator.setLayoutParams(rlCirclePI);
        }
    }

    class Holder2 extends RecyclerView.ViewHolder
    {
        RecyclerView recycler_view;

        Holder2(View view)
        {
            super(view);
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
            // A new 3-column grid is made per holder and also stored in layoutM2, replacing the
            // earlier one.
            layoutM2 = new GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false);
            recycler_view.setLayoutManager(layoutM2);
            // The vertical divider is added once per holder creation, since the constructor runs
            // once per view.
            recycler_view.addItemDecoration(dividerV);
            recycler_view.setAdapter(adapter2);
        }
    }

    class Holder3 extends RecyclerView.ViewHolder
    {
        RecyclerView recycler_view;

        Holder3(View view)
        {
            super(view);
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
            // The recommend grid has 4 columns and no divider.
            layoutM3 = new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false);
            recycler_view.setLayoutManager(layoutM3);
            recycler_view.setAdapter(adapter3);
        }
    }

    class Holder4 extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RecyclerView gridview_goods;//限时抢购商品
        TextView tv_mark,tv_gonggao;//标签，小麒公告
        TextView tv_more;//更多小麒公告
        ImageView iv_xsqg;//限时抢购icon
        TextView tv_time;//限时抢购文本
        CountDownView timer_view;//限时抢购倒计时
        TextView tv_detail;//限时抢购详情

        Holder4(View view)
        {
            super(view);
            gridview_goods = (RecyclerView) view.findViewById(R.id.gridview_goods);
            // Flash sale goods scroll horizontally in a single row; the shared field layoutManager
            // is replaced for each new holder.
            layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            gridview_goods.setLayoutManager(layoutManager);
            tv_mark = (TextView) view.findViewById(R.id.tv_mark);
            tv_gonggao = (TextView) view.findViewById(R.id.tv_gonggao);
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            tv_more.setOnClickListener(this);
            iv_xsqg = (ImageView) view.findViewById(R.id.iv_xsqg);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            timer_view = (CountDownView) view.findViewById(R.id.timer_view);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_detail.setOnClickListener(this);
            gridview_goods.setAdapter(adatper4);
            // The countdown ends at 22:00:00 on the date string from UtilsDate.getYMD(), joined
            // with a space and converted by dateToLong. It is set only when the holder is created,
            // not on each bind.
            timer_view.setStopTime(UtilsDate.dateToLong(UtilsDate.getYMD() + " " + "22:00:00"));
            tv_mark.setOnClickListener(this);
            tv_gonggao.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // The source view is matched by identity against the four clickable fields, and each
            // branch opens a WebViewFragment through the activity.
            if (view == tv_more)
            {
                // Opens only when exactly three notices exist and the second has a non-empty link;
                // otherwise tapping "more" does nothing. The page title is empty.
                if (noticeList1.size() == 3)
                {
                    if (!TextUtils.isEmpty(noticeList1.get(1).getPageLinkURL())) {
                        WebViewFragment fg = new WebViewFragment();
                        fg.setData("",noticeList1.get(1).getPageLinkURL(),1);
                        mActivity.changeFragment(fg);
                    }
                }
            }
            else if (view == tv_detail)
            {
                // The flash sale detail always opens the same fixed page with a fixed title.
                WebViewFragment fg = new WebViewFragment();
                fg.setData("限时抢购","https://mcg.shop.example/views/active/flashsSale.html",1);
                mActivity.changeFragment(fg);
            }
            else if (view == tv_gonggao || view == tv_mark)
            {
                // The URL comes from the tag bound in onBindViewHolder. If the tag is missing,
                // because fewer than two notices were ever bound, or empty, the fixed help page is
                // used. The fragment title is whatever text tv_mark currently shows.
                String url = "";
                if (tv_mark.getTag(R.string.product_id)!=null) {
                    if (!TextUtils.isEmpty(tv_mark.getTag(R.string.product_id).toString())) {
                        url = tv_mark.getTag(R.string.product_id).toString();
                    }else{
                        url = "https://mcg.shop.example/views/users/helpAnswer.html#bjfc";
                    }
                }
                else {
                    url = "https://mcg.shop.example/views/users/helpAnswer.html#bjfc";
                }
                WebViewFragment fg = new WebViewFragment();
                fg.setData(tv_mark.getText().toString(),url,1);
                mActivity.changeFragment(fg);
            }
        }
    }

    class Holder5 extends RecyclerView.ViewHolder
    {
        RecyclerView recycler_view;

        Holder5(View view)
        {
            super(view);
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
            // The brand grid has 3 columns, with the 10 px horizontal and vertical dividers both
            // added.
            layoutM5 = new GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false);
            recycler_view.setLayoutManager(layoutM5);
            recycler_view.addItemDecoration(dividerH10);
            recycler_view.addItemDecoration(dividerV10);
            recycler_view.setAdapter(adapter5);
        }
    }

    class Holder6 extends RecyclerView.ViewHolder
    {
        HomeCategoryView hcv;

        Holder6(View view)
        {
            super(view);
            // Floor holders only look up their view here; content arrives in onBindViewHolder with
            // the floor index of their type.
            hcv = (HomeCategoryView) view.findViewById(R.id.hcv);
        }
    }

    class Holder7 extends RecyclerView.ViewHolder
    {
        HomeCategoryView hcv;

        Holder7(View view)
        {
            super(view);
            hcv = (HomeCategoryView) view.findViewById(R.id.hcv);
        }
    }

    class Holder8 extends RecyclerView.ViewHolder
    {
        HomeCategoryView hcv;

        Holder8(View view)
        {
            super(view);
            hcv = (HomeCategoryView) view.findViewById(R.id.hcv);
        }
    }

    class Holder9 extends RecyclerView.ViewHolder
    {
        HomeCategoryView hcv;

        Holder9(View view)
        {
            super(view);
            hcv = (HomeCategoryView) view.findViewById(R.id.hcv);
        }
    }

    class Holder10 extends RecyclerView.ViewHolder
    {
        HomeCategoryView hcv;

        Holder10(View view)
        {
            super(view);
            hcv = (HomeCategoryView) view.findViewById(R.id.hcv);
        }
    }

    class Holder11 extends RecyclerView.ViewHolder
    {
        HomeCategoryView hcv;

        Holder11(View view)
        {
            super(view);
            hcv = (HomeCategoryView) view.findViewById(R.id.hcv);
        }
    }

    class Holder12 extends RecyclerView.ViewHolder
    {
        FooterLoading fl;

        Holder12(View view)
        {
            super(view);
            fl = (FooterLoading) view.findViewById(R.id.footer);
            // The footer is put into its loading state once at creation, and nothing in this
            // adapter changes it afterwards.
            fl.onLoad(true);//显示加载中
        }
    }

    private class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup
    {
        @Override
        public int getSpanSize(int position)
        {
            // The position indexes listData, as getItemViewType does, so each row's width in grid
            // spans is set by its model's getSpanCount.
            return listData.get(position).getSpanCount();
        }
    }

    public interface OnItemClickListener
    {
        /**
         * Receives the row position of a tapped item; setOnItemClickListener stores the
         * implementation.
         */
        void onItemClick(int position);
    }
}
