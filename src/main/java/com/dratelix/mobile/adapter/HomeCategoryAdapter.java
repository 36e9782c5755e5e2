/*
 * Shows a list of images for HomeBaseModel items and gives each a tap action chosen by type. Each
 * image loads through GlideUtil from a fixed host prefix joined with getPageLinkImage. type
 * selects the row layout, the image size and the value stored under the R.string.product_id tag.
 * onClick reads that tag back to switch channel by position (0), open a WebViewFragment (1), open
 * a ProductListFragment with a keyword (2) or call Utils.jumpToMe (3). What onBindViewHolder
 * stores for each type must match the cast and parse in onClick.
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

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.ViewHolder1> implements LQConstants {
    private MainActivity mActivity;
    private List<HomeBaseModel> listD;
    private LayoutInflater inflater;
    private int type = 0;
    /**
     * Both parameter objects are built once and set on every holder, so all images of a type share
     * one instance and one size.
     */
    private RelativeLayout.LayoutParams rl;
    private RelativeLayout.LayoutParams rl0;

    public HomeCategoryAdapter(MainActivity mActivity, List<HomeBaseModel> listD, int type) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        // Integer division truncates before multiplying: with deviceWidth 1080, rl is 270 by 380
        // (1080/28 = 38, times 10) and rl0 is 360 by 180.
        rl = new RelativeLayout.LayoutParams(Utils.deviceWidth / 4, Utils.deviceWidth / 28 * 10);
        rl0 = new RelativeLayout.LayoutParams(Utils.deviceWidth / 3, Utils.deviceWidth / 6);
    }

    /**
     * 添加数据
     *
     * @parm listData
     */
    public void setData(List<HomeBaseModel> listData) {
        this.listD = listData;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        if (type == 0) {
            // Inflated without a parent, so the root's XML layout params are dropped; the image
            // size comes from setLayoutParams in the holder instead.
            view = inflater.inflate(R.layout.adapter_home_category, null);
        } else if (type == 1) {
            view = inflater.inflate(R.layout.adapter_home_category1, null);
        } else if (type == 2) {
            view = inflater.inflate(R.layout.adapter_home_category2, null);
        } else if (type == 3) {
            // Type 3 and every other value share the same layout.
            view = inflater.inflate(R.layout.adapter_channel_category1, null);
        } else {
            view = inflater.inflate(R.layout.adapter_channel_category1, null);
        }

        ViewHolder1 vh = new ViewHolder1(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 viewHolder, int i) {

        HomeBaseModel model = listD.get(i);
        GlideUtil.load(mActivity, "http://image-cdn.example/" + model.getPageLinkImage(), viewHolder.imageView);
        // Type 2 stores the link text as a keyword, types 1 and 3 store the whole model, and type
        // 0 stores the adapter position; any other type stores no tag.
        if(type == 2){
            viewHolder.imageView.setTag(R.string.product_id,model.getPageLinkText()+"");
        }else if(type == 1){
                viewHolder.imageView.setTag(R.string.product_id,model);
        }else if(type == 3){
            viewHolder.imageView.setTag(R.string.product_id,model);
        }else if(type == 0){
            // Stored as an Integer; onClick converts it back through toString and Integer.valueOf.
            viewHolder.imageView.setTag(R.string.product_id,i);
        }

    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }


    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public ViewHolder1(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_icon);
            imageView.setOnClickListener(this);
            // Type 2 keeps the size given by its own layout.
            if (type == 1||type==3) {
                imageView.setLayoutParams(rl);
            } else if (type == 0) {
                imageView.setLayoutParams(rl0);
            } else if (type == 2) {

            }
        }

        @Override
        public void onClick(View v) {
            if (v == imageView) {
                if(type == 0) {
                    // For example, tapping the third image passes 2 to changeChanel.
                    int pos = Integer.valueOf(v.getTag(R.string.product_id).toString());
                   mActivity.changeChanel(pos);
                }else if(type == 2) {
                    ProductListFragment pf = new ProductListFragment();
                    Bundle bb = new Bundle();
                    String keyword = imageView.getTag(R.string.product_id).toString();
                    bb.putString("keyword", keyword);
                    pf.setArguments(bb);
                    mActivity.changeFragment(pf);
                }else if(type == 1){
                    HomeBaseModel ads = (HomeBaseModel) imageView.getTag(R.string.product_id);
                    WebViewFragment wf = new WebViewFragment();
                    // Opens the model's URL titled with its link text; the third argument is 0.
                    wf.setData(ads.getPageLinkText() + "", ads.getPageLinkURL(), 0);
                    mActivity.changeFragment(wf);
                }else if(type ==3){
                    // Type 3 navigates through Utils.jumpToMe with the model's URL and text
                    // instead of opening a fragment here.
                    HomeBaseModel model = (HomeBaseModel)v.getTag(R.string.product_id);
                    String url = model.getPageLinkURL();
                    Utils.jumpToMe(mActivity, url, model.getPageLinkText());
                }
            }
        }
    }
}
