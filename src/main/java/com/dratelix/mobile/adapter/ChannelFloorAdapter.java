/*
 * Feeds a RecyclerView with one row per entry of the model's getListLF1 list. Each row holds a
 * ChannelFloorView that receives the whole ChannelLFModel plus the row position, so the view
 * itself picks out its floor. setData only swaps the model reference, so the caller must notify
 * the adapter before rows show the new model.
 */
package com.dratelix.mobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.model.ChannelLFModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.ChannelFloorView;

public class ChannelFloorAdapter extends RecyclerView.Adapter<ChannelFloorAdapter.ViewHolder1> implements LQConstants {
    private Activity mActivity;
    private RelativeLayout.LayoutParams rl;
    private ChannelLFModel cModel;

    private LayoutInflater inflater;

    public ChannelFloorAdapter(Activity mActivity, ChannelLFModel cModel) {
        this.cModel = cModel;
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
        rl = new RelativeLayout.LayoutParams(Utils.deviceWidth, Utils.deviceWidth / 11 * 10);
    }

    public void setData(ChannelLFModel cModel) {
        this.cModel = cModel;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_channel_6, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        // A recycled holder, or one bound again after setData, is filled with its new floor.
        holder.ccv.setData(cModel, position);

    }

    @Override
    public int getItemCount() {
        // A null floor list counts as zero rows, so onBindViewHolder is never reached for a model
        // without floors.
        return cModel.getListLF1() == null ? 0 : cModel.getListLF1().size();
    }


    class ViewHolder1 extends RecyclerView.ViewHolder {

        /**
         * The floor view from adapter_channel_6 that onBindViewHolder fills on every bind.
         */
        ChannelFloorView ccv;
        RelativeLayout rl_content;

        public ViewHolder1(View itemView) {
            super(itemView);

            ccv = (ChannelFloorView) itemView.findViewById(R.id.ccv);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);

        }

    }


}
