/*
 * Shows a list of HomeBaseModel entries as image tiles, loading each page-link image through
 * GlideUtil. Tapping a tile reads the model stored on the image's tag and passes its page-link URL
 * and text to Utils.jumpToMe. The model travels through the tag because the click listener is set
 * once per holder, while the bound row changes as holders are recycled. setData swaps the list
 * without notifying the adapter.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.List;

public class ChannelQualityAdapter extends RecyclerView.Adapter<ChannelQualityAdapter.ViewHolder1> implements LQConstants {
    private MainActivity mActivity;
    private List<HomeBaseModel> listD;
    private LayoutInflater inflater;
    private RelativeLayout.LayoutParams rl;

    public ChannelQualityAdapter(MainActivity mActivity, List<HomeBaseModel> listD) {
        this.listD = listD;
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);

        // kk is the device width less 25dp. Tiles are half of kk wide and (kk / 34) * 10 high,
        // with the integer division done first. For example, width 1080 and 75 px from dip2px give
        // kk = 1005, so the tile is 502 by 290.
        int kk = Utils.deviceWidth - UtilsDensity.dip2px(mActivity, 25);
        rl = new RelativeLayout.LayoutParams(kk / 2, kk / 34 * 10);
    }

    public void setData(List<HomeBaseModel> listD) {
        this.listD = listD;
    }


    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_channel_quality, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        HomeBaseModel hModel = listD.get(position);
        GlideUtil.load(mActivity, hModel.getPageLinkImage(), holder.iv_icon);
        // Rebinding overwrites the tag, so the shared click listener always opens the link of the
        // row now shown.
        holder.iv_icon.setTag(R.string.product_id, hModel);
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }


    class ViewHolder1 extends RecyclerView.ViewHolder {

        ImageView iv_icon;

        public ViewHolder1(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            // Every holder uses the same LayoutParams instance built in the constructor.
            iv_icon.setLayoutParams(rl);
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeBaseModel hb = (HomeBaseModel) v.getTag(R.string.product_id);
                    String pageLinkURL = hb.getPageLinkURL();
                    String pageLinkText = hb.getPageLinkText();
                    Utils.jumpToMe(mActivity, pageLinkURL, pageLinkText);
                }
            });
        }

    }


}
