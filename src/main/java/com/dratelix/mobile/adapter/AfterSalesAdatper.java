/*
 * Lists after-sales return orders in a RecyclerView, one item_after_sales row per OrderModel with
 * product image, name, order number, a state label and the return time. onBindViewHolder fills the
 * row and stores the product ID on the image and the row position on the content area as tags.
 * Tapping the image opens GoodDetailFragment for that product. Tapping the row looks the model up
 * again by its stored position and opens AfterSalesDetailFragment with the order detail ID, the ID
 * and the model itself.
 */
package com.dratelix.mobile.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.AfterSalesDetailFragment;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;

import java.util.List;

/**
 * 售后
 */

public class AfterSalesAdatper extends RecyclerView.Adapter<AfterSalesAdatper.ViewHolder1> implements LQConstants {
    private LayoutInflater inflater;
    private MainActivity mActivity;
    private List<OrderModel> listD;

    public AfterSalesAdatper(MainActivity activity, List<OrderModel> listD) {
        super();
        this.mActivity = activity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Swaps the list reference; taps on ll_content index into whichever list is current.
     */
    public void setData(List<OrderModel> listD) {
        this.listD = listD;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_after_sales, parent, false);
        return new ViewHolder1(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        OrderModel model = listD.get(position);
        GlideUtil.load(mActivity, model.getImage3(), holder.iv_icon);
        holder.tv_name.setText("" + model.getDisplayName());
        holder.tv_order_number.setText("" + model.getOrderID());
        // N:新建，A、A3:审核中，B1、B2、B3:驳回，R:已经接收退货，P:退款成功，P2:正在退款
        String status = model.getState().replace(" ", "");
        if (status.equals("N")) {
            holder.tv_status.setText("新建");
        } else if (status.equals("A")) {
            holder.tv_status.setText("审核中");
        } else if (status.equals("B1")) {
            holder.tv_status.setText("已驳回");
        } else if (status.equals("R")) {
            holder.tv_status.setText("已收货");
        } else if (status.equals("B2")) {
            holder.tv_status.setText("已驳回");
        } else if (status.equals("A3")) {
            holder.tv_status.setText("审核中");
        } else if (status.equals("B3")) {
            holder.tv_status.setText("已驳回");
        } else if (status.equals("P")) {
            holder.tv_status.setText("已退款");
        } else if (status.equals("P2")) {
            holder.tv_status.setText("正在退款");
        }
        // A null return time clears the field so a recycled row does not show the previous order's
        // time; otherwise the number taken from the string by Utils.getNumberFromString is
        // formatted as a full date-time.
        if (model.getReturnTime() != null) {
            holder.tv_time.setText("" + UtilsDate.ConverLongToDate(Utils.getNumberFromString(model.getReturnTime()), "yyyy-MM-dd HH:mm:ss"));
        } else {
            holder.tv_time.setText("");
        }

        // Tags read back in onClick: the product ID for the detail page and the adapter position
        // for the row lookup.
        holder.iv_icon.setTag(R.string.product_id, model.getProductID());
        holder.ll_content.setTag(R.string.product_tag, position);
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_order_number, tv_status, tv_time;
        ImageView iv_icon;
        LinearLayout ll_content;

        ViewHolder1(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_order_number = v.findViewById(R.id.tv_order_number);
            tv_status = v.findViewById(R.id.tv_status);
            tv_time = v.findViewById(R.id.tv_time);

            iv_icon = v.findViewById(R.id.iv_icon);
            iv_icon.setOnClickListener(this);
            ll_content = v.findViewById(R.id.ll_content);
            ll_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == iv_icon) {
                GoodDetailFragment goodDetailFragment = new GoodDetailFragment();
                Bundle bundle = new Bundle();
                // Concatenating with "" turns the stored product ID into a string; a null ID would
                // become "null".
                bundle.putString("id", "" + v.getTag(R.string.product_id));
                goodDetailFragment.setArguments(bundle);
                mActivity.changeFragment(goodDetailFragment, false);
            } else if (v == ll_content) {
                AfterSalesDetailFragment afterSalesDetailFragment = new AfterSalesDetailFragment();
                // The position comes from the tag written at bind time, so the list must still
                // hold that index when the row is tapped.
                OrderModel model = listD.get(Integer.valueOf(ll_content.getTag(R.string.product_tag).toString()));
                Bundle bundle = new Bundle();
                bundle.putString("orderDetailId", "" + model.getOrderDetailID());
                bundle.putString("id", "" + model.getID());
                // The whole OrderModel travels as a Serializable alongside the two ID strings.
                bundle.putSerializable("model", model);
                afterSalesDetailFragment.setArguments(bundle);
                mActivity.changeFragment(afterSalesDetailFragment);
            }
        }
    }

}
