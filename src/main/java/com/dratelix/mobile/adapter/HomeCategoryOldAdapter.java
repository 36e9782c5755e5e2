/*
 * Shows HomeBaseModel items in a RecyclerView, in one of four layouts picked by a fixed type code.
 * Binding loads each item's page-link image and stores a per-type payload on the image view under
 * product_id. The click handler reads that payload back to choose where to go: a channel index, a
 * product search by keyword, an in-app web page, or Utils.jumpToMe. Image sizes are derived once
 * from the device width and shared by all holders.
 */
package com.dratelix.mobile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.ProductListFragment;
import com.dratelix.mobile.fragment.WebViewFragment;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;

import java.util.List;

public class HomeCategoryOldAdapter extends RecyclerView.Adapter<HomeCategoryOldAdapter.ViewHolder1> implements LQConstants {
    private MainActivity mActivity;
    private List<HomeBaseModel> listD;
    private int type = 0;
    private LayoutInflater inflater;
    /**
     * For a 1080-pixel-wide device, rl is 270x380 and rl0 is 360x180, both computed with integer
     * division.
     */
    private RelativeLayout.LayoutParams rl, rl0;

    public HomeCategoryOldAdapter(MainActivity activity, List<HomeBaseModel> listD, int type) {
        this.mActivity = activity;
        this.listD = listD;
        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        rl = new RelativeLayout.LayoutParams(Utils.deviceWidth / 4, Utils.deviceWidth / 28 * 10);
        rl0 = new RelativeLayout.LayoutParams(Utils.deviceWidth / 3, Utils.deviceWidth / 6);
    }

    /**
     * Replaces the list reference only, so the caller must notify the adapter.
     */
    public void setData(List<HomeBaseModel> list) {
        this.listD = list;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Codes above 3 reuse the channel layout, but binding stores nothing for them and taps are
        // ignored.
        if (type == 0)
            view = inflater.inflate(R.layout.adapter_home_category, null);
        else if (type == 1)
            view = inflater.inflate(R.layout.adapter_home_category1, null);
        else if (type == 2)
            view = inflater.inflate(R.layout.adapter_home_category2, null);
        else if (type == 3)
            view = inflater.inflate(R.layout.adapter_channel_category1, null);
        else
            view = inflater.inflate(R.layout.adapter_channel_category1, null);
        ViewHolder1 holder = new ViewHolder1(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        HomeBaseModel model = listD.get(position);
        // The page-link image is loaded as is, without any fallback URL.
        GlideUtil.load(mActivity, model.getPageLinkImage(), holder.imageView);
        // The product_id tag holds a different kind of value per type: a String for 2, the model
        // for 1 and 3, and an Integer position for 0. onClick casts according to the same type
        // code, so the two must stay in step.
        if (type == 2) {
            holder.imageView.setTag(R.string.product_id, "" + model.getPageLinkText());
        } else if (type == 1) {
            holder.imageView.setTag(R.string.product_id, model);
        } else if (type == 3) {
            holder.imageView.setTag(R.string.product_id, model);
        } else if (type == 0) {
            holder.imageView.setTag(R.string.product_id, position);
        }

    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public ViewHolder1(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_icon);
            imageView.setOnClickListener(this);
            if (type == 1 || type == 3)
                imageView.setLayoutParams(rl);
            else if (type == 0)
                imageView.setLayoutParams(rl0);
            else if (type == 2) {
            }
        }


        @Override
        public void onClick(View v) {
            if (v == imageView) {
                if (type == 0) {
                    // The Integer position stored at bind goes through toString and back, so for
                    // example 2 becomes "2" and then 2 again before being passed to changeChanel.
                    int pos = Integer.valueOf(v.getTag(R.string.product_id).toString());
                    mActivity.changeChanel(pos);
                } else if (type == 2) {
                    ProductListFragment f = new ProductListFragment();
                    Bundle b = new Bundle();
                    b.putString("keyword", imageView.getTag(R.string.product_id).toString());
                    f.setArguments(b);
                    mActivity.changeFragment(f);
                } else if (type == 1) {
                    HomeBaseModel model = (HomeBaseModel) imageView.getTag(R.string.product_id);
                    WebViewFragment f = new WebViewFragment();
                    // The "" + prefix makes a null link text show as "null" instead of passing
                    // null to the fragment.
                    f.setData("" + model.getPageLinkText(), model.getPageLinkURL(), 0);
                    mActivity.changeFragment(f);
                } else if (type == 3) {
                    // v is the image view, so this is the model stored at bind time for type 3.
                    HomeBaseModel model = (HomeBaseModel) v.getTag(R.string.product_id);
                    String url = model.getPageLinkURL();
                    Utils.jumpToMe(mActivity, url, model.getPageLinkText());
                }
            }

        }
    }
}
