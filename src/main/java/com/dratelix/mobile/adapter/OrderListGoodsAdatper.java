/*
 * Shows the products of one order as image tiles inside the nested grid of OrderListAdatper, with
 * the product name visible only when the order holds a single product. Each image is tagged with
 * its product ID, and tapping it opens a GoodDetailFragment that gets this ID as its "id" argument
 * through MainActivity.changeFragment. setData swaps the list without notifying; OrderListAdatper
 * calls notifyDataSetChanged right after it.
 */
package com.dratelix.mobile.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class OrderListGoodsAdatper extends RecyclerView.Adapter<OrderListGoodsAdatper.ViewHolder1>
        implements LQConstants {

    private MainActivity mActivity;
    /**
     * Products of one order; a null list counts as empty in getItemCount.
     */
    private List<ProductOrderModel> listD;
    private LayoutInflater inflater;

    public OrderListGoodsAdatper(MainActivity mActivity, List<ProductOrderModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        this.inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Replaces the list reference only; the caller must notify.
     */
    public void setData(List<ProductOrderModel> listD) {
        this.listD = listD;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_order_list_product, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 holder, int position) {
        ProductOrderModel model = listD.get(position);
        // GlideUtil.loadSmall puts the product image into the recycled ImageView, so each bind
        // replaces the picture from the last one.
        GlideUtil.loadSmall(mActivity, model.getOImage(), holder.iv_icon);
        holder.tv_name.setText("" + model.getDisplayName());
        // The empty-string concatenation makes the tag a String, which onClick reads back as the
        // fragment argument.
        holder.iv_icon.setTag(R.string.product_tag, "" + model.getProductID());

        // With two or more products the parent grid uses several columns, so names are hidden; a
        // lone product fills the row and shows its name.
        if (listD.size() > 1) {
            holder.tv_name.setVisibility(View.GONE);
        } else {
            holder.tv_name.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        ImageView iv_icon;

        /**
         * Only the image is clickable; the name view has no listener.
         */
        ViewHolder1(View contentView) {
            super(contentView);
            tv_name = contentView.findViewById(R.id.tv_name);
            iv_icon = contentView.findViewById(R.id.iv_icon);
            iv_icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == iv_icon) {
                // The fragment gets the product ID tag under the key "id" before MainActivity
                // swaps it in.
                GoodDetailFragment goodDetailFragment = new GoodDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + v.getTag(R.string.product_tag));
                goodDetailFragment.setArguments(bundle);
                mActivity.changeFragment(goodDetailFragment, false);
            }
        }
    }
}
