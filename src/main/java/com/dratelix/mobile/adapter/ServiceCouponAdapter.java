/*
 * RecyclerView adapter that inflates one coupon row per HomeBaseModel, reading from a caller-owned
 * list whose reference is held as given and can be swapped through setData. getItemCount treats a
 * null list as empty, and each holder looks up its TextViews once per inflated view so later binds
 * reuse them.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class ServiceCouponAdapter extends RecyclerView.Adapter<ServiceCouponAdapter.ViewHolder> implements LQConstants {

    private MainActivity mActivity;
    private List<HomeBaseModel> listD;
    private LayoutInflater inflater;

    public ServiceCouponAdapter(MainActivity mActivity, List<HomeBaseModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Only the reference is replaced, so the caller must notify the adapter for the new rows to
     * show; passing null makes the adapter report zero items.
     */
    public void setData(List<HomeBaseModel> listD) {
        this.listD = listD;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        View view = inflater.inflate(R.layout.o2o_item_service_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeBaseModel model = listD.get(position);
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_distance,tv_address,tv_enter;

        ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_enter = (TextView) view.findViewById(R.id.tv_enter);
        }
    }

}
