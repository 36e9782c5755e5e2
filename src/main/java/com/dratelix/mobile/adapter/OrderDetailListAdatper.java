/*
 * Shows the products of one supplier group in an order detail and routes each product to its
 * detail page or to an after-sales screen. The parent adapter supplies the product list, the
 * isShowTH flag and the owning OrderModel. onBindViewHolder fills a row and tags the after-sales
 * button with its ProductOrderModel. The returnable quantity, Qty minus BackQty minus PreBackQty,
 * sets the button's look at bind time. In onClick it is recomputed from the same tagged model to
 * choose which fragment opens, so the label and the target match.
 */
package com.dratelix.mobile.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.AfterSalesDetailFragment;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.fragment.ReturnGoodsFragment;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.view.PWCustomMiddle;

import java.util.List;

public class OrderDetailListAdatper extends RecyclerView.Adapter<OrderDetailListAdatper.ViewHolder1> implements
        LQConstants {

    private boolean isShowTH = false;
    private MainActivity mActivity;

    private List<ProductOrderModel> listD;

    private LayoutInflater inflater;

    private OnCheckChange oCChange;
    private int nums;
    private PWCustomMiddle pw;
    /**
     * The order these products belong to, set through setOrderData. It is put into the
     * ReturnGoodsFragment arguments on an apply tap, so it must be set before the user can tap.
     */
    private OrderModel orderModel;

    public OrderDetailListAdatper(MainActivity activity, List<ProductOrderModel> listD) {
        this.mActivity = activity;
        this.listD = listD;
        inflater = LayoutInflater.from(activity);
        pw = new PWCustomMiddle(mActivity);
        pw.setContent("提示", "确定移除商品吗?");
    }


    /**
     * Notifies at once, so a nested list in a recycled parent row redraws with the new products.
     */
    public void setData(List<ProductOrderModel> listD, boolean isShowTH) {
        this.listD = listD;
        this.isShowTH = isShowTH;
        notifyDataSetChanged();
    }

    public void setOrderData(OrderModel orderModel) {
        this.orderModel = orderModel;
    }

    public void setOncheckChange(OnCheckChange oCChange) {
        this.oCChange = oCChange;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View view = inflater.inflate(R.layout.item_order_detail_list, viewGroup, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 yourHolder, final int position) {
        final ProductOrderModel model = listD.get(position);
        GlideUtil.load(mActivity, model.getImage3(), yourHolder.iv_icon);
        // The product id is stored on the image so onClick can open its detail page without a
        // position lookup.
        yourHolder.iv_icon.setTag(R.string.product_id, model.getProductID());
        yourHolder.tv_name.setText("" + model.getDisplayName());
        // Shows the ordered quantity (OldQty) separately from the shipped quantity (Qty). The
        // returnable count below is computed from Qty, not OldQty.
        yourHolder.tv_price.setText("单价:￥" + model.getPrice() + "/" + model.getUnit1() + "    税率:" + model.getTaxRate() + "%    订购量:" + model.getOldQty());
        yourHolder.tv_num.setText("发货量:" + model.getQty());
        // Both branches set visibility, so a recycled row cannot keep a remark from another
        // product.
        if (TextUtils.isEmpty(model.getRemark())) {
            yourHolder.rl_message.setVisibility(View.GONE);
        } else {
            yourHolder.rl_message.setVisibility(View.VISIBLE);
            yourHolder.tv_message.setText("" + model.getRemark());
        }
        yourHolder.tv_after_sale.setVisibility(isShowTH ? View.VISIBLE : View.GONE);
        // The model itself is the tag, so the click handler reads its quantities directly without
        // a position lookup.
        yourHolder.tv_after_sale.setTag(R.string.product_tag, model);
        // items with quantity left to return can still apply for after-sales service
        if (model.getQty() - model.getBackQty() - model.getPreBackQty() > 0) {
            // Example: Qty 5, BackQty 2 and PreBackQty 1 leave 2, so the grey apply style is used.
            yourHolder.tv_after_sale.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_frame_gray_angle_small));
            yourHolder.tv_after_sale.setText("申请售后");
            yourHolder.tv_after_sale.setTextColor(mActivity.getResources().getColor(R.color.default_color));
        } else {
            // Example: Qty 5, BackQty 3 and PreBackQty 2 leave 0, so the red progress style is
            // used.
            yourHolder.tv_after_sale.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_frame_red_angle_small));
            yourHolder.tv_after_sale.setText("售后进度");
            yourHolder.tv_after_sale.setTextColor(mActivity.getResources().getColor(R.color.red));
        }
    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_price, tv_num;
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_message;
        TextView tv_words_num;
        RelativeLayout rl_message;
        TextView tv_after_sale;

        ViewHolder1(View itemView) {
            super(itemView);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_icon.setOnClickListener(this);
            tv_message = (TextView) itemView.findViewById(R.id.tv_message);
            tv_words_num = (TextView) itemView.findViewById(R.id.tv_words_num);
            rl_message = itemView.findViewById(R.id.rl_message);
            tv_after_sale = itemView.findViewById(R.id.tv_after_sale);
            // One listener serves both the image and the after-sales button. onClick tells them
            // apart by view identity.
            tv_after_sale.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == iv_icon) {
                GoodDetailFragment fragment = new GoodDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", view.getTag(R.string.product_id) + "");
                fragment.setArguments(bundle);
                mActivity.changeFragment(fragment, false);
            } else if (view == tv_after_sale) {
                ProductOrderModel productOrderModel = (ProductOrderModel) tv_after_sale.getTag(R.string.product_tag);
                // Same test as in onBindViewHolder, run on the same tagged model, so the tap opens
                // the screen the button's label names.
                if (productOrderModel.getQty() - productOrderModel.getBackQty() - productOrderModel.getPreBackQty() > 0) {
                    ReturnGoodsFragment returnGoodsFragment = new ReturnGoodsFragment();
                    Bundle bundle1 = new Bundle();
                    // Passes the whole order, a true type flag and the product line. orderModel
                    // comes from setOrderData.
                    bundle1.putSerializable("model", orderModel);
                    bundle1.putBoolean("type", true);
                    bundle1.putSerializable("model1", productOrderModel);
                    returnGoodsFragment.setArguments(bundle1);
                    mActivity.changeFragment(returnGoodsFragment);
                } else {
                    AfterSalesDetailFragment returnGoodsFragment = new AfterSalesDetailFragment();
                    Bundle bundle2 = new Bundle();
                    // The progress screen gets the product line ID and the order number as
                    // strings, and "model" is put explicitly as null.
                    bundle2.putString("orderDetailId", "" + productOrderModel.getID());
                    bundle2.putString("id", "" + productOrderModel.getOrderNo());
                    bundle2.putSerializable("model", null);
                    returnGoodsFragment.setArguments(bundle2);
                    mActivity.changeFragment(returnGoodsFragment);
                }
            }
        }
    }


    public interface OnCheckChange {
        void onCheckChange(boolean isChecked, int pos, float nums);
    }
}
