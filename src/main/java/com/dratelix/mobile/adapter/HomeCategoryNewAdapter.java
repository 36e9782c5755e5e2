/*
 * Shows a list of HomeBaseModel items in a RecyclerView, in one of several layouts picked by a
 * fixed type code given to the constructor. That one code decides which layout is inflated, how
 * the holder sizes its image, what binding does and what a tap triggers. Sizes come from
 * Utils.deviceWidth and are built once into shared LayoutParams. For type 9 the list works as a
 * single-choice tab strip: each model's checked flag decides the highlighted title, and taps go to
 * the ItemClick listener through itemClick9, which repaints the titles collected in listViewText.
 */
package com.dratelix.mobile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.CategoryNewFragment;
import com.dratelix.mobile.fragment.ProductListFragment;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryNewAdapter extends RecyclerView.Adapter<HomeCategoryNewAdapter.ViewHolder1> implements LQConstants {
    private MainActivity mActivity;
    private List<HomeBaseModel> listD;
    /**
     * Set once in the constructor and read everywhere. Codes without their own branch fall back to
     * the channel layout and get no special binding or click handling.
     */
    private int type = 0;
    private LayoutInflater inflater;
    /**
     * Each LayoutParams instance is shared by every holder of its type. For deviceWidth 1080, rl
     * is 270x380 (1080/28 is 38 in integer division, times 10), rl0 is 360x180, rl8 is 236x236,
     * and rl9 is 196 wide and 196 plus 20dp high.
     */
    private RelativeLayout.LayoutParams rl, rl0, rl8, rl9;
    /**
     * Views collected during binding. listViewText gains the title on every type-9 bind, so a
     * recycled TextView can appear more than once.
     */
    private List<ImageView> listView = new ArrayList<>();
    private List<TextView> listViewText = new ArrayList<>();
    /**
     * Only itemClick9 calls this. While it is null, type-9 taps change nothing.
     */
    private ItemClick itemClick;
    private CategoryNewFragment categoryFragment;
    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }
    public HomeCategoryNewAdapter(MainActivity activity, List<HomeBaseModel> listD, int type) {
        this.mActivity = activity;
        this.listD = listD;
        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        rl = new RelativeLayout.LayoutParams(Utils.deviceWidth / 4, Utils.deviceWidth / 28 * 10);
        rl0 = new RelativeLayout.LayoutParams(Utils.deviceWidth / 3, Utils.deviceWidth / 6);
        rl8 = new RelativeLayout.LayoutParams(Utils.deviceWidth / 5 +20, Utils.deviceWidth / 5 + 20);
        rl9 = new RelativeLayout.LayoutParams(((Utils.deviceWidth / 11) * 2),
                ((Utils.deviceWidth / 11) * 2) + UtilsDensity.dip2px(mActivity, 20));
        // Centers the type-9 content block horizontally inside its RelativeLayout parent.
        rl9.addRule(RelativeLayout.CENTER_HORIZONTAL);
        categoryFragment = new CategoryNewFragment();
    }

    /**
     * Only swaps the list reference, so the caller has to notify the adapter itself.
     */
    public void setData(List<HomeBaseModel> list) {
        this.listD = list;
    }

    /**
     * Only indices 1 to size-1 are changed. Index 0, negative and out-of-range values are ignored,
     * and no redraw is requested.
     */
    public void setCheckChanged(int i, boolean isChecked) {
        if (i < listD.size() && i > 0)
            listD.get(i).setChecked(isChecked);
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Inflating with a null parent means the root layout params from the item XML are not
        // applied. The holder then sets its own params for most types.
        if (type == 0 || type == 4)
            view = inflater.inflate(R.layout.adapter_home_category, null);
        else if (type == 1)
            view = inflater.inflate(R.layout.adapter_home_category1, null);
        else if (type == 2)
            view = inflater.inflate(R.layout.adapter_home_category2, null);
        else if (type == 3)
            view = inflater.inflate(R.layout.adapter_channel_category1, null);
        else if (type == 5 || type == 6 || type == 7)
            view = inflater.inflate(R.layout.holder_item_uncertain_quantity, null);
        else if (type == 8)
            view = inflater.inflate(R.layout.holder_item_scroll_horizontal, null);
        else if (type == 9)
            view = inflater.inflate(R.layout.holder_item_scroll_horizontal_category, null);
        else
            view = inflater.inflate(R.layout.adapter_channel_category1, null);
        ViewHolder1 holder = new ViewHolder1(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        HomeBaseModel model = listD.get(position);
        // The model rides on the image view so that click handlers can read it back from the view
        // instead of from a position.
        holder.imageView.setTag(R.string.product_tag, model);
        String url = model.getPageLinkImage();
        // A page-link image URL that is null or shorter than 5 characters (for example "" or
        // "abc") is replaced by the background image URL.
        if (url == null || url.length() < 5)
            url = model.getBackgroundImageURL();
        // Types 0, 2 and 7 load no image during binding. Type 2 stores the link text, which
        // onClick later uses as a search keyword; the "" + prefix turns a null text into "null".
        if (type == 2) {
            holder.imageView.setTag(R.string.product_id, "" + model.getPageLinkText());
        } else if (type == 0) {
            holder.imageView.setTag(R.string.product_id, 1);
        } else if (type == 5) {
            GlideUtil.load(mActivity, url, holder.imageView);
        } else if (type == 6) {
            GlideUtil.load(mActivity, url, holder.imageView);
        } else if (type == 7) {
        } else if (type == 9) {
            holder.tv_title.setText("" + model.getClassName());
            // The position is stored as a String so that itemClick9 can parse it back with
            // Integer.valueOf.
            holder.tv_title.setTag(R.string.product_tag, position + "");
            listViewText.add(holder.tv_title);
            GlideUtil.load(mActivity, model.getClassImageURL(), holder.imageView);
            // The highlight is derived from the model's checked flag, so a recycled row repaints
            // correctly after notifyDataSetChanged.
            if (model.isChecked()) {
                holder.tv_title.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.tv_title.setBackgroundResource(R.drawable.tab_indicator_blue1);
            } else {
                holder.tv_title.setBackgroundResource(R.color.transparent);
                holder.tv_title.setTextColor(mActivity.getResources().getColor(R.color.black));
            }
        } else
            GlideUtil.load(mActivity, url, holder.imageView);
        // The product_tag2 tag marks an ImageView as already registered. Only the first bind of
        // each view adds it to listView and marks that position's model as loaded; a recycled view
        // skips this block.
        if (holder.imageView.getTag(R.string.product_tag2) == null || TextUtils.isEmpty(holder.imageView.getTag(R.string.product_tag2).toString())) {
            holder.imageView.setTag(R.string.product_tag2, "true");
            listView.add(holder.imageView);
            listD.get(position).setLoaded(true);
        }
    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    /**
     * Enforces single selection: every flag is cleared, then one is set if the position is in
     * range. With 5 items and position 7, or position -1, nothing stays checked. The whole list is
     * then rebound.
     */
    public void setItemBg(int position) {
        for (int i = 0; i < listD.size(); i++)
            listD.get(i).setChecked(false);
        if (listD.size() > position && position >= 0)
            listD.get(position).setChecked(true);
        notifyDataSetChanged();
    }

    /**
     * Click listeners and layout params are attached once when the holder is created. tv_title and
     * ll_content are looked up only for type 9 and stay null for every other type.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        RelativeLayout ll_content;
        TextView tv_title;

        public ViewHolder1(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_icon);
            imageView.setOnClickListener(this);
            if (type == 1 || type == 3)
                imageView.setLayoutParams(rl);
            else if (type == 0)
                imageView.setLayoutParams(rl0);
            else if (type == 2) {
            } else if (type == 5 || type == 6) {
                // Types 5 and 6 keep their XML size but cap the image width at the screen width.
                imageView.setMaxWidth(Utils.deviceWidth);
            } else if (type == 8) {
                imageView.setLayoutParams(rl8);
            } else if (type == 9) {
                tv_title = view.findViewById(R.id.tv_title);
                tv_title.setOnClickListener(this);
                ll_content = view.findViewById(R.id.ll_content);
                ll_content.setOnClickListener(this);
                ll_content.setLayoutParams(rl9);
            }
        }


        @Override
        public void onClick(View v) {
            // For type 0 the tap switches the main navigation to index 0. Type 3 and type 7 taps
            // do nothing.
            if (v == imageView) {
                if (type == 0) {
                    mActivity.navigationClick(0);
                } else if (type == 2) {
                    ProductListFragment f = new ProductListFragment();
                    Bundle b = new Bundle();
                    // Reads back the link text that binding stored for type 2.
                    b.putString("keyword", imageView.getTag(R.string.product_id).toString());
                    f.setArguments(b);
                    mActivity.changeFragment(f);
                } else if (type == 1) {
                    // Takes the model stored at bind time and applies the same short-URL fallback
                    // as binding, so the web view gets the image that was shown.
                    HomeBaseModel model = (HomeBaseModel) imageView.getTag(R.string.product_tag);
                    String url = model.getPageLinkImage();
                    if (url == null || url.length() < 5)
                        url = model.getBackgroundImageURL();
                    mActivity.changeWebView(model.getPageLinkText(), model.getPageLinkURL(), 0, url);
                } else if (type == 3) {
                } else if (type == 4 || type == 5 || type == 6 || type == 8) {
                    // v is the image view here, so this reads the same model tag set in
                    // onBindViewHolder. These types use the title and link URL rather than the
                    // page-link fields.
                    HomeBaseModel model = (HomeBaseModel) v.getTag(R.string.product_tag);
                    String url = model.getPageLinkImage();
                    if (url == null || url.length() < 5)
                        url = model.getBackgroundImageURL();
                    mActivity.changeWebView(model.getTitle(), model.getLinkURL(), 0, url);
                } else if (type == 9) {
                    itemClick9(tv_title, imageView);
                }
            } else if (v == ll_content) {
                itemClick9(tv_title, imageView);
            } else if (v == tv_title) {
                itemClick9(tv_title, imageView);
            }

        }
    }

    /**
     * Taps on the image, title or content block all end here. The position is parsed from the
     * title's tag, and the listener gets that position with the model. Then that model is marked
     * checked, every collected title is reset to black on transparent, and the tapped title is
     * highlighted before a full rebind. Earlier checked flags are not cleared here; setItemBg is
     * what clears them.
     */
    private void itemClick9(TextView tv_title, ImageView imageView) {
        if (null != itemClick) {
            itemClick.itemClick(Integer.valueOf(tv_title.getTag(R.string.product_tag).toString()), (HomeBaseModel) imageView.getTag(R.string.product_tag));
            listD.get(Integer.valueOf(tv_title.getTag(R.string.product_tag).toString())).setChecked(true);
            for (int i = 0; i < listViewText.size(); i++) {
                listViewText.get(i).setTextColor(mActivity.getResources().getColor(R.color.black));
                listViewText.get(i).setBackgroundResource(R.color.transparent);
            }
            tv_title.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_title.setBackgroundResource(R.drawable.tab_indicator_blue1);
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the adapter position of the tapped type-9 item together with its model.
     */
    public interface ItemClick {
        void itemClick(int i, HomeBaseModel model);
    }

}
