/*
 * Shows products as cells with an image, a title and a price, and opens a product's detail page
 * when a cell is tapped. onBindViewHolder loads the image, sets the text and stores the product ID
 * as a string tag on the cell. onClick reads that tag back and passes it to the detail fragment as
 * its "id" argument.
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
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;

import java.util.List;

/**
 * 抢购
 */
public class QGAdatper extends RecyclerView.Adapter<QGAdatper.ViewHolder1> implements LQConstants {
    /**
     * Package-private, unlike the activity field, so other classes in this package can reach the
     * list and the inflater directly.
     */
    List<HomeBaseModel> listD;
    LayoutInflater inflater;
    private MainActivity mActivity;

    public QGAdatper(MainActivity mActivity, List<HomeBaseModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Swaps the list reference without notifying the adapter; the caller refreshes the view.
     */
    public void setData(List<HomeBaseModel> listD) {
        this.listD = listD;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent,
                                          int viewType) {
        View v;
        v = inflater.inflate(R.layout.adapter_lf, parent, false);
        return new ViewHolder1(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 holder, int position) {
        HomeBaseModel model = listD.get(position);

        GlideUtil.load(mActivity, model.getOImage(), holder.iv_top);
        holder.tv_title.setText("" + model.getDisplayName());

        // The price text is shown only when the price is positive, formatted to 2 decimals; otherwise it is cleared.
        double price = model.getPrice();
        if (price > 0) {
            holder.tv_price.setText("￥" + Utils.formatMoney("" + price, 2));
        } else {
            holder.tv_price.setText("");
        }

        // The ID is stored as a string here, and the "" + tag in onClick keeps it a string, so the
        // detail page gets the same text.
        holder.rl_content.setTag(R.string.product_id, "" + model.getProductID());
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_title;
        TextView tv_price;
        ImageView iv_top;
        /**
         * The whole cell, and the only view with a click listener.
         */
        LinearLayout rl_content;

        ViewHolder1(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            iv_top = view.findViewById(R.id.iv_top);
            rl_content = view.findViewById(R.id.rl_content);
            rl_content.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v == rl_content) {
                GoodDetailFragment fragment = new GoodDetailFragment();
                Bundle b = new Bundle();
                // Reads the tag from the clicked view itself, which can only be rl_content here.
                b.putString("id", v.getTag(R.string.product_id)+"");
                fragment.setArguments(b);
                mActivity.changeFragment(fragment, false);
                return;
            }

        }
    }

}
