/*
 * Lists order products for a return request and opens a product's detail page when its image is
 * tapped. Each row shows the image, the name, and either the quantity or the unit price. The
 * isSingle flag, set at construction, picks which of those two lines every row shows.
 * onBindViewHolder tags the image with the product ID, and onClick reads it back.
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

/**
 * 申请退货添加商品列表
 */
public class ReturnGoodsAdatper extends RecyclerView.Adapter<ReturnGoodsAdatper.ViewHolder1>  implements LQConstants {
    private List<ProductOrderModel> listD;
    private LayoutInflater inflater;
    private MainActivity mActivity;
    /**
     * When true, rows show the unit price instead of the quantity; it is fixed for the adapter's
     * life.
     */
    private boolean isSingle=false;

    public ReturnGoodsAdatper(MainActivity mActivity, List<ProductOrderModel> listD,boolean isSingle) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
        this.isSingle=isSingle;
    }

    /**
     * Swaps the list reference without notifying the adapter; the caller refreshes the view.
     */
    public void setData(List<ProductOrderModel> listD) {
        this.listD = listD;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent,
                                          int viewType) {
        View v;
        v = inflater.inflate(R.layout.item_return_goods_product, parent, false);
        return new ViewHolder1(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 holder, int position) {
        ProductOrderModel model = listD.get(position);
        GlideUtil.loadSmall(mActivity, model.getImage3(), holder.iv_icon);
        holder.tv_name.setText(""+model.getDisplayName());
        // For example, a quantity of 3 shows as 数量：3. With isSingle the price is appended as-is,
        // without the money formatting used by other adapters.
        if (!isSingle){
            holder.tv_num.setText("数量："+model.getQty());
        }else {
            holder.tv_num.setText("单价：￥"+model.getPrice());
        }

        // Only the image carries the ID, under product_tag, and it is the only clickable view in
        // the row.
        holder.iv_icon.setTag(R.string.product_tag,""+model.getProductID());
    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_name;
        TextView tv_num;
        ImageView iv_icon;

        ViewHolder1(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_num = view.findViewById(R.id.tv_num);
            iv_icon = view.findViewById(R.id.iv_icon);
            iv_icon.setOnClickListener(this);
            listD.size();

        }

        @Override
        public void onClick(View v) {
            if (v == iv_icon) {
                GoodDetailFragment fragment = new GoodDetailFragment();
                Bundle b = new Bundle();
                b.putString("id", v.getTag(R.string.product_tag)+"");
                fragment.setArguments(b);
                mActivity.changeFragment(fragment, false);
                return;
            }
        }
    }
}
