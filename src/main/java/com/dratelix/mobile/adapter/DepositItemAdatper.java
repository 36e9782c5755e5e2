/*
 * Lists the products of one deposit record. Every row shows the same name and unit deposit given
 * through setName, a refundable quantity of 1, and the product's getImage2 picture. Tapping a
 * row's refund button passes the ProductOrderModel stored on its tag to OnBack. setData and
 * setName only store values, so the owner must call notifyDataSetChanged afterwards, as
 * DepositAdatper does when binding.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class DepositItemAdatper extends RecyclerView.Adapter<DepositItemAdatper.ViewHolder1> implements LQConstants {
    private MainActivity mActivity;
    private LayoutInflater inflater;
    private List<ProductOrderModel> listD;
    private OnBack onBack;

    private String mName = "";
    private String mPrice = "";
    private String mNum;

    public DepositItemAdatper(MainActivity mActivity, List<ProductOrderModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    public void setData(List<ProductOrderModel> listD) {
        this.listD = listD;
    }

    public void setName(String mName, String mPrice, String mNum) {
        this.mName = mName;
        this.mPrice = mPrice;
        this.mNum = mNum;
    }


    public void setOnBack(OnBack onBack) {
        this.onBack = onBack;
    }


    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_deposit_list, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        ProductOrderModel pModel = listD.get(position);


        // Name and price come from the parent record, not from pModel, so every row repeats them.
        holder.tv_name.setText("" + mName);
        holder.tv_price.setText("单个押金：" + mPrice);
        // Quantity is the literal 1 on every row, whatever the record's total.
        holder.tv_num.setText("可退数量：" + "1");
        GlideUtil.load(mActivity, pModel.getImage2(), holder.iv_icon);
        // Rebinding replaces the tag, so the listener made once per holder refunds the product now
        // shown.
        holder.tv_refound.setTag(R.string.product_tag, pModel);


    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }


    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView tv_name, tv_price, tv_num, tv_refound;
        ImageView iv_icon;

        public ViewHolder1(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_refound = itemView.findViewById(R.id.tv_refound);
            tv_refound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onBack must be set before a tap, or this call fails; DepositAdatper sets it
                    // when it builds this adapter.
                    onBack.onBack((ProductOrderModel) v.getTag(R.string.product_tag));
                }
            });

            tv_price = itemView.findViewById(R.id.tv_price);
            tv_num = itemView.findViewById(R.id.tv_num);
            iv_icon = itemView.findViewById(R.id.iv_icon);


        }
    }

    /**
     * Called with the single product whose refund button was tapped.
     */
    public interface OnBack {
        void onBack(ProductOrderModel pModel1);


    }

}
