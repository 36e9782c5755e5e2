/*
 * Lists invited users in a RecyclerView, one row per InviteModel.InviteListModel with the mobile
 * number and the share-gift token time. A fixed placeholder message replaces the time when it is
 * empty. Data comes from the constructor or setData, and neither one notifies the view.
 */
package com.dratelix.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.InviteModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.view.PWCustomMiddle;

import java.util.List;

public class InviteAdatper extends RecyclerView.Adapter<InviteAdatper.ViewHolder1> implements LQConstants {
    private MainActivity mActivity;
    private List<InviteModel.InviteListModel> listD;
    private LayoutInflater inflater;
    private PWCustomMiddle pwDelete;
    private OnCheckClick onCheckClick;

    public void setOnCheckClick(OnCheckClick onCheckClick) {
        this.onCheckClick = onCheckClick;
    }

    public InviteAdatper(MainActivity activity, List<InviteModel.InviteListModel> listD) {
        this.mActivity = activity;
        this.listD = listD;
        // LayoutInflater.from gives the same inflater service as the activity's.
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Only the reference changes, so the caller must notify the adapter after calling this.
     */
    public void setData(List<InviteModel.InviteListModel> list) {
        this.listD = list;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the row's XML layout params
        // apply without adding the row twice.
        View view = inflater.inflate(R.layout.item_invite, parent, false);
        ViewHolder1 holder = new ViewHolder1(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        InviteModel.InviteListModel model = listD.get(position);
        // A null or empty token time shows the placeholder instead. The "" + prefix on the mobile
        // number turns null into "null".
        holder.tv_time.setText("" + (TextUtils.isEmpty(model.getShareGiftTokenTime()) ? "订单未完成" : model.getShareGiftTokenTime()));
        holder.tv_phone.setText("" + model.getMobile());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView tv_phone;
        TextView tv_time;
        TextView tv_status;

        ViewHolder1(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
            tv_phone = view.findViewById(R.id.tv_phone);
            tv_status = view.findViewById(R.id.tv_status);
        }

    }

    public interface OnCheckClick {
        void onBackClick(int id);

        void onDeleteClick(int addressId);

        void onSetDefault(int addressId);
    }


}
