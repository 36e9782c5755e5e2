/*
 * Feeds a RecyclerView with one section per JSModel in listData, each drawn by a different holder
 * class. getItemViewType turns each model into its integer content type, and onCreateViewHolder
 * maps that integer back to an entry of the content_type string array to pick a layout and a
 * holder. onBindViewHolder then pushes the model's background, margins and item list into the
 * holder, but only when the holder class and the model's string content type agree. The string
 * array is loaded once in the constructor and shared by creation and binding, so the indices used
 * here must stay in step with its order. An inner SpanSizeLookup lets a GridLayoutManager give
 * each section the span count its model asks for.
 */
package com.dratelix.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.holder.HolderBanner;
import com.dratelix.mobile.holder.HolderCountDown;
import com.dratelix.mobile.holder.HolderCouponVertical;
import com.dratelix.mobile.holder.HolderDefault;
import com.dratelix.mobile.holder.HolderDefaultNew;
import com.dratelix.mobile.holder.HolderGoodsHorizontal;
import com.dratelix.mobile.holder.HolderGoodsVertical;
import com.dratelix.mobile.holder.HolderImgListVertical;
import com.dratelix.mobile.holder.HolderItemImg2;
import com.dratelix.mobile.holder.HolderItemImg3;
import com.dratelix.mobile.holder.HolderItemImgHorizontal;
import com.dratelix.mobile.holder.HolderItemImgLeft1Right2;
import com.dratelix.mobile.holder.HolderItemUncertainQuantityVertical;
import com.dratelix.mobile.holder.HolderSearch;
import com.dratelix.mobile.holder.HolderShoppingTop;
import com.dratelix.mobile.holder.HolderViewFlipper;
import com.dratelix.mobile.model.DiscountCouponModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.JSModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.model.PromotionModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.view.banner.Transformer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holders are created per view type but take all their content at bind time, so a recycled holder
 * is re-fed from the model at its new position.
 */
public class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LQConstants {

    private MainActivity mActivity;
    private LayoutInflater inflater;
    /**
     * 默认需要填充的数据
     */
    private List<HomeBaseModel> listDefault = new ArrayList<>();
    /**
     * Entries of R.array.content_type. Reaching the default branch in onCreateViewHolder reads
     * index 26, so the array needs at least 27 entries or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private String[] contentTypeId;
    /**
     * Given by reference to every goods holder at creation, while binding feeds their inner
     * adapters from each model's getListProduct.
     */
    private List<ProductModel> listProduct = new ArrayList<>();
    private String bgImg, storeImg;
    private List<DiscountCouponModel> listDC = new ArrayList<>();
    private List<PromotionModel> listPromotion = new ArrayList<>();
    private List<JSModel> listData = new ArrayList<>();
    private String couponBgColor;
    /**
     * A single instance, so the same lookup can be handed to a GridLayoutManager. It reads
     * listData at call time, so it follows setData without being recreated.
     */
    private final SpanSizeLookup spanSizeLookup = new SpanSizeLookup();
    /**
     * 是否正在滑动
     */
    private boolean isScrolling;
    /**
     * Copied into the goods inner adapters at bind time, so a change reaches only rows bound
     * afterwards.
     */
    private boolean showAnim = true;
    private boolean isHot = true;

    public void setOnCheckChanged(OnCheckChanged ocChange) {
        this.ocChange = ocChange;
    }

    public interface OnCheckChanged {
        void onChange(String url);
    }

    private OnCheckChanged ocChange;

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list
     * appear here once the RecyclerView is notified. The content type array is read from the
     * activity's resources here.
     */
    public DynamicAdapter(MainActivity mActivity, List<JSModel> listData) {
        this.mActivity = mActivity;
        this.listData = listData;
        this.inflater = LayoutInflater.from(mActivity);
        contentTypeId = this.mActivity.getResources().getStringArray(R.array.content_type);
    }

    /**
     * Swaps the list reference without notifying. The caller has to call a notify method so the
     * RecyclerView re-queries counts, types and spans.
     */
    public void setData(List<JSModel> data) {
        this.listData = data;
    }

    public void setDataPromotion(List<PromotionModel> listPromotion) {
        this.listPromotion = listPromotion;
    }

    public void setDataCoupon(List<DiscountCouponModel> listDC) {
        this.listDC = listDC;
    }

    public void setIsScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    public void setShowAnim(boolean isShow) {
        this.showAnim = isShow;
    }

    /**
     * Pass this to GridLayoutManager.setSpanSizeLookup so each row's width follows its model's
     * span count.
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is prefixed with the literal "PC21112" and compared with the array entries
        // in order; for view type 5 the candidate string is "PC211125". The first equal entry
        // decides the layout and the holder.
        if (("PC21112" + viewType).equals(contentTypeId[0])) {
            // 轮播图
            View view = inflater.inflate(R.layout.item_service_1, parent, false);
            return new HolderBanner(mActivity, view);
        } else if (("PC21112" + viewType).equals(contentTypeId[1])) {
            // 图文列表纵向4（每个宫格尺寸不定）
            View view = inflater.inflate(R.layout.o2o_item_service_4, parent, false);
            // Array indices 1 and 6 share this holder and layout, differ only in the two numbers
            // passed, and both hold the adapter's listDefault.
            return new HolderItemUncertainQuantityVertical(mActivity, view, listDefault, 4, 5);
        } else if (("PC21112" + viewType).equals(contentTypeId[2])) {
            // 大图+小图（3宫格）
            View view = inflater.inflate(R.layout.o2o_item_service_3, parent, false);
            return new HolderItemImg3(mActivity, view);
        } else if (("PC21112" + viewType).equals(contentTypeId[3])) {
            // 图文列表纵向4（每个宫格尺寸一致）
            View view = inflater.inflate(R.layout.o2o_item_service_4, parent, false);
            return new HolderImgListVertical(mActivity, view, listDefault, false);
        } else if (("PC21112" + viewType).equals(contentTypeId[4])) {
            // 大小图标题宫格（2宫格）
            View view = inflater.inflate(R.layout.o2o_item_img_2, parent, false);
            return new HolderItemImg2(mActivity, view, null);
        } else if (("PC21112" + viewType).equals(contentTypeId[5])) {
            // 大图+2小图（3宫格）
            View view = inflater.inflate(R.layout.o2o_item_img_left1_right2, parent, false);
            return new HolderItemImgLeft1Right2(mActivity, view, null);
        } else if (("PC21112" + viewType).equals(contentTypeId[6])) {
            // 图文列表纵向5（每个宫格尺寸不定）
            View view = inflater.inflate(R.layout.o2o_item_service_4, parent, false);
            return new HolderItemUncertainQuantityVertical(mActivity, view, listDefault, 5, 6);
        } else if (("PC21112" + viewType).equals(contentTypeId[7])) {
            // 商品列表横向两列
            View view = inflater.inflate(R.layout.item_home_multiple_goods, parent, false);
            // Array indices 7, 8 and 26 all build HolderGoodsVertical over the same layout,
            // differing only in the number passed, and binding treats them alike.
            return new HolderGoodsVertical(mActivity, view, listProduct, 2);
        } else if (("PC21112" + viewType).equals(contentTypeId[8])) {
            // 商品列表横向三列
            View view = inflater.inflate(R.layout.item_home_multiple_goods, parent, false);
            return new HolderGoodsVertical(mActivity, view, listProduct, 3);
        } else if (("PC21112" + viewType).equals(contentTypeId[9])) {
            // 无限滑动商品列表
            View view = inflater.inflate(R.layout.item_home_multiple_goods, parent, false);
            return new HolderGoodsHorizontal(mActivity, view, listProduct, 5);
        } else if (("PC21112" + viewType).equals(contentTypeId[10])) {
            // app推荐商品列表（没有范围设定）
            View view = inflater.inflate(R.layout.item_default_new, parent, false);
            return new HolderDefaultNew(view);
        } else if (("PC21112" + viewType).equals(contentTypeId[14])) {
            // 滚动通知
            View view = inflater.inflate(R.layout.item_dynamic_scroll_img, parent, false);
            return new HolderViewFlipper(mActivity, view);
        } else if (("PC21112" + viewType).equals(contentTypeId[15])) {
            // 一行两个优惠券
            View view = inflater.inflate(R.layout.o2o_item_service_4, parent, false);
            return new HolderCouponVertical(mActivity, view, listDefault);
        } else if (("PC21112" + viewType).equals(contentTypeId[17])) {
            // 搜索框
            View view = inflater.inflate(R.layout.item_home_search, parent, false);
            return new HolderSearch(mActivity, view);
        } else if (("PC21112" + viewType).equals(contentTypeId[19])) {
            // 我的购物(Logo/购物车/首页标题)
            View view = inflater.inflate(R.layout.holder_shopping_top, parent, false);
            return new HolderShoppingTop(mActivity, view);
        } else if (("PC21112" + viewType).equals(contentTypeId[20])) {
            // 左右滑图文宫格
            View view = inflater.inflate(R.layout.o2o_item_service_4, parent, false);
            return new HolderItemImgHorizontal(mActivity, view, listDefault, 8);
        } else if (("PC21112" + viewType).equals(contentTypeId[21])) {
            // 秒杀
            View view = inflater.inflate(R.layout.item_count_down, parent, false);
            return new HolderCountDown(mActivity, view);
        } else if (("PC21112" + viewType).equals(contentTypeId[26])) {
            // 商品列表横向2列(不理商品分组竖滑)
            View view = inflater.inflate(R.layout.item_home_multiple_goods, parent, false);
            return new HolderGoodsVertical(mActivity, view, listProduct, 11);
        } else {
            // Reached for any view type whose prefixed string matches none of the tested entries.
            // This includes the 100 returned for positions without data, unless some entry equals
            // that string. Array indices 11 to 13, 16, 18 and 22 to 25 are never tested, so types
            // matching them also land here.
            View view = inflater.inflate(R.layout.item_default_new, parent, false);
            return new HolderDefault(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the list are skipped and the holder keeps what it showed before;
        // getItemViewType returns 100 for the same case.
        if (position >= listData.size()) {
            return;
        }
        JSModel model = listData.get(position);
        String id = model.getContentTypeID();
        // 更新数据
        listData.get(position).setRefreshNum(model.getRefreshNum() + 1);
        // Each branch needs both the holder class and the model's string ID to match. A holder
        // whose class does not fit the model's ID falls through and is not updated.
        if (holder instanceof HolderBanner && id.equals(contentTypeId[0])) {
            HolderBanner banner = (HolderBanner) holder;
            banner.setbg(model.getBackgroundImageURL());
            banner.setBackground(model.getBackgroundColor());
            // Margins are applied only when the left margin is positive, so a model with only a
            // right margin gets none. The same rule repeats in the branches below.
            if (model.getMarginLeft() > 0) {
                banner.setPadding(model.getMarginLeft(), model.getMarginRight());
            }
            banner.banner.setImages(model.getListString());
            banner.setListString(model.getListString());
            banner.banner.setBannerAnimation(Transformer.Default);
            // A click opens the link of the item at the clicked index together with that index's
            // image string; indexes not below the size of getListData are ignored.
            banner.banner.setOnBannerListener(position1 -> {
                if (position1 < model.getListData().size()) {
                    mActivity.changeWebView("", "" + model.getListData().get(position1).getLinkURL(),
                            0, model.getListString().get(position1));
                }
            });
            // The flag passed to start is true exactly when a left margin exists, the same
            // condition used for the padding above.
            banner.banner.start(model.getMarginLeft() > 0);
        } else if (holder instanceof HolderItemUncertainQuantityVertical
                && (id.equals(contentTypeId[1]) || id.equals(contentTypeId[6]))) {
            // 图文列表(不定)
            HolderItemUncertainQuantityVertical adapter = (HolderItemUncertainQuantityVertical) holder;
            // The inner adapter gets the new list before notifyDataSetChanged so the redraw uses
            // the new items. The same set-then-notify order appears in the other list-backed
            // branches.
            adapter.adapter.setData(model.getListData());
            adapter.setBackground(model.getBackgroundImageURL());
            adapter.setBackground(model.getBackgroundColor());
            adapter.adapter.notifyDataSetChanged();
            if (model.getMarginLeft() > 0) {
                adapter.setMargin(model.getMarginLeft(), model.getMarginRight());
            }
        } else if (holder instanceof HolderItemImg3 && id.equals(contentTypeId[2])) {
            HolderItemImg3 adapter = (HolderItemImg3) holder;
            adapter.setBackground(model.getBackgroundColor());
            adapter.setBackground(model.getBackgroundImageURL());
            // Only lists of three or more items are handed over; with fewer, the holder's content
            // is not set during this bind.
            if (model.getListData().size() > 2) {
                adapter.setData(model.getListData());
            }
            if (model.getMarginLeft() > 0) {
                adapter.setMargin(model.getMarginLeft(), model.getMarginRight());
            }
        } else if (holder instanceof HolderCouponVertical && id.equals(contentTypeId[15])) {
            HolderCouponVertical adapter = (HolderCouponVertical) holder;
            adapter.setBackground(model.getBackgroundColor());
            adapter.setBackground(model.getBackgroundImageURL());
            adapter.adatper.setData(model.getListData());
            adapter.adatper.notifyDataSetChanged();
            if (model.getMarginLeft() > 0) {
                adapter.setPadding(model.getMarginLeft(), model.getMarginRight());
            }
        } else if (holder instanceof HolderImgListVertical && id.equals(contentTypeId[3])) {
            HolderImgListVertical adapter = (HolderImgListVertical) holder;
            adapter.setBackground(model.getBackgroundImageURL());
            adapter.setBackground(model.getBackgroundColor());
            if (model.getMarginLeft() > 0) {
                adapter.setPadding(model.getMarginLeft(), model.getMarginRight());
            }
            adapter.adapter.setData(model.getListData());
            adapter.adapter.notifyDataSetChanged();
        } else if (holder instanceof HolderItemImg2 && id.equals(contentTypeId[4])) {
            HolderItemImg2 adapter = (HolderItemImg2) holder;
            adapter.setBackground(model.getBackgroundColor());
            adapter.setBackground(model.getBackgroundImageURL());
            if (model.getMarginLeft() > 0) {
                adapter.setPadding(model.getMarginLeft(), model.getMarginRight());
            }
            adapter.setData(mActivity, model.getListData());
        } else if (holder instanceof HolderItemImgLeft1Right2 && id.equals(contentTypeId[5])) {
            HolderItemImgLeft1Right2 adapter = (HolderItemImgLeft1Right2) holder;
            adapter.setBackground(model.getBackgroundImageURL());
            adapter.setBackground(model.getBackgroundColor());
            if (model.getMarginLeft() > 0) {
                adapter.setPadding(model.getMarginLeft(), model.getMarginRight());
            }
            adapter.setData(model.getListData());
        } else if (holder instanceof HolderGoodsVertical && (id.equals(contentTypeId[7]) || id.equals(contentTypeId[8])
                || id.equals(contentTypeId[26]))) {
            HolderGoodsVertical adapter = (HolderGoodsVertical) holder;
            adapter.setBackground(model.getBackgroundColor());
            adapter.setBackground(model.getBackgroundImageURL());
            adapter.adapter.setData(model.getListProduct());
            adapter.adapter.notifyDataSetChanged();
            adapter.adapter.setShowAnim(showAnim);
            if (model.getMarginLeft() > 0) {
                adapter.setMargin(model.getMarginLeft(), model.getMarginRight());
            }
        } else if (holder instanceof HolderGoodsHorizontal && id.equals(contentTypeId[9])) {
            HolderGoodsHorizontal adapter = (HolderGoodsHorizontal) holder;
            adapter.setBackground(model.getBackgroundImageURL());
            adapter.setBackground(model.getBackgroundColor());
            adapter.adapter.setData(model.getListProduct());
            adapter.adapter.notifyDataSetChanged();
            adapter.adapter.setShowAnim(showAnim);
            if (model.getMarginLeft() > 0) {
                adapter.setMargin(model.getMarginLeft(), model.getMarginRight());
            }
        } else if (holder instanceof HolderShoppingTop && id.equals(contentTypeId[19])) {
            HolderShoppingTop adapter = (HolderShoppingTop) holder;
            adapter.setBackground(model.getBackgroundColor());
            adapter.setBackground(model.getBackgroundImageURL());
        } else if (holder instanceof HolderViewFlipper && id.equals(contentTypeId[14])) {
            HolderViewFlipper adapter = (HolderViewFlipper) holder;
            adapter.setBackground(model.getBackgroundImageURL());
            adapter.setBackground(model.getBackgroundColor());
            if (model.getMarginLeft() > 0) {
                adapter.setPadding(model.getMarginLeft(), model.getMarginRight());
            }
            adapter.setData(model.getListData());
        }

        // Tested on its own after the chain above, and the chain below is then tested as well, so
        // these checks run whatever matched earlier.
        if (holder instanceof HolderSearch && id.equals(contentTypeId[17])) {
            HolderSearch adapter = (HolderSearch) holder;
            adapter.setBackground(model.getBackgroundColor());
            adapter.setBackground(model.getBackgroundImageURL());
            // Keeps this row's background color in the adapter field, replaced each time the
            // search row is bound.
            couponBgColor = model.getBackgroundColor();
        }
        if (holder instanceof HolderItemImgHorizontal && id.equals(contentTypeId[20])) {
            HolderItemImgHorizontal adapter = (HolderItemImgHorizontal) holder;
            adapter.setBackground(model.getBackgroundColor());
            adapter.setBackground(model.getBackgroundImageURL());
            adapter.adapter.setData(model.getListData());
            adapter.adapter.notifyDataSetChanged();
            if (model.getMarginLeft() > 0) {
                adapter.setPadding(model.getMarginLeft(), model.getMarginRight());
            }
        } else if (holder instanceof HolderCountDown && id.equals(contentTypeId[21])) {
            HolderCountDown adapter = (HolderCountDown) holder;
            // The color and then the image URL, each with the margins, are passed before any item
            // data is looked at.
            adapter.setBackground(model.getBackgroundColor(), model.getMarginLeft(), model.getMarginRight());
            adapter.setBackground(model.getBackgroundImageURL(), model.getMarginLeft(), model.getMarginRight());
            // These defaults stay when the list has fewer than two items or when parsing fails, so
            // setData then receives an empty title and 0.
            long lon = 0L;
            String title = "";
            // With at least two items, the first supplies the title and a background image, and
            // the second item's title holds the date text to convert.
            if (model.getListData().size() > 1)// 有标题
            {
                adapter.setBackground(model.getListData().get(0).getBackgroundImageURL(), model.getMarginLeft(), model.getMarginRight());
                title = model.getListData().get(0).getTitle();
                // Any exception from the conversion is swallowed, leaving lon at 0.
                try {
                    if (!TextUtils.isEmpty(model.getListData().get(1).getTitle())) {
                        // An eight-character value is appended, after a space, to the current date
                        // formatted by UtilsDate.ConverDateToString before conversion. Text of any
                        // other length is converted as it is.
                        if (model.getListData().get(1).getTitle().length() == 8) {
                            lon = UtilsDate.dateToLong(UtilsDate.ConverDateToString(new Date()) + " " + model.getListData().get(1).getTitle());
                        } else {
                            lon = UtilsDate.dateToLong(model.getListData().get(1).getTitle());
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Called on every countdown bind that gets this far, even when there are no list
            // items, so the holder is also reset when data is missing.
            adapter.setData(title, lon);
            if (model.getMarginLeft() > 0) {
                adapter.setMargin(model.getMarginLeft(), model.getMarginRight());
            }
        } else if (holder instanceof HolderDefaultNew) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Empty lists and positions without data report 100, which matches the early return in
        // onBindViewHolder for the same positions.
        if (listData.size() == 0 || position >= listData.size()) {
            return 100;
        }
        // Rows with the same integer type share recycled holders, so this value, not the string
        // ID, decides reuse.
        return listData.get(position).getContentTypeIDInt();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * isHot starts true and no method in this class changes it.
     */
    public boolean getHot() {
        return isHot;
    }

    public void setBackground(String activity) {
    }

    /**
     * Lets each model choose how many grid spans its section occupies.
     */
    private class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Out-of-range positions get a span of 1. An in-range model's own span count is
            // returned unchecked, so it must not exceed the grid's total span count, or
            // GridLayoutManager will fail when laying out.
            if (listData.size() == 0 || position < 0 || position >= listData.size()) {
                return 1;
            }
            return listData.get(position).getSpanCount();
        }
    }
}
