/*
 * Binds a list of orders into a RecyclerView where each row shows the order's number, creation
 * time, supplier, state and a computed paid amount, plus a nested grid of that order's products
 * drawn by an OrderListGoodsAdatper that the row's holder owns. onBindViewHolder first hides every
 * action button, then shows only those that fit the order's state string, and tags each button
 * with the row position and the two row containers with the order ID. ViewHolder1.onClick turns a
 * tap into a call on the OkClick listener, so setOkClick has to be called before any tap. setData
 * only swaps the list, so callers must notify the adapter themselves.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.view.PWAddGoodsToCar;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdatper extends RecyclerView.Adapter<OrderListAdatper.ViewHolder1>
        implements LQConstants {

    /**
     * Used to inflate rows and build grid layout managers, and handed to each child goods adapter.
     */
    private MainActivity mActivity;
    /**
     * Orders to show; a null list counts as empty in getItemCount.
     */
    private List<OrderModel> listD;
    private LayoutInflater inflater;

    private OkClick okClick;
    private PWAddGoodsToCar pwAddGoodsToCar;
    private GridLayoutManager layoutManager;
    /**
     * Column count for an order's product grid when it holds more than one product; the
     * constructor overrides the default of 3.
     */
    private int mColumn = 3;

    public OrderListAdatper(MainActivity mActivity, List<OrderModel> listD, int column) {
        this.mActivity = mActivity;
        this.listD = listD;
        this.inflater = LayoutInflater.from(mActivity);
        mColumn = column;
    }

    /**
     * Replaces the list reference only; no notify is issued here.
     */
    public void setData(List<OrderModel> listD) {
        this.listD = listD;
    }

    public void setOkClick(OkClick okClick) {
        this.okClick = okClick;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_order_list, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 holder, int position) {
        OrderModel model = listD.get(position);
        holder.tv_order_number.setText("订单号：" + model.getOrderID());
        // The raw creation time goes through Utils.getNumberFromString before ConverLongToDate
        // formats it with the given pattern.
        holder.tv_order_time.setText(
                "下单时间：" + UtilsDate.ConverLongToDate(Utils.getNumberFromString(model.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
        // The empty-string concatenation turns a null supplier name into the text "null" instead
        // of passing null.
        holder.tv_order_logistics.setText("" + model.getSupplierName());

        holder.tv_order_status.setText("" + model.getOrderState());
        // Paid amount is product price plus send fee minus discount, each parsed as a float, so
        // "100", "10" and "5" show 105.0; a null or non-numeric value throws, and the catch then
        // shows the raw product price.
        try {
            holder.tv_price.setText("共" + model.getProductCount() + "件商品 实付金额：￥" + (Float
                    .valueOf(model.getProductPrice()) + Float.valueOf(model.getSendFee()) - Float

                    .valueOf(model.getDiscountMoney())));
        } catch (Exception e) {
            holder.tv_price.setText("共" + model.getProductCount() + "件商品 实付金额：￥" + model
                    .getProductPrice());
        }

        // Every button is hidden first because holders are recycled, so buttons shown for one
        // order's state would otherwise stay visible on a row for another state; the position tag
        // tells onClick which row was tapped.
        holder.tv_confirm_receipt.setVisibility(View.GONE);
        holder.tv_confirm_receipt.setTag(R.string.product_tag, position);

        holder.tv_check_logistics.setVisibility(View.GONE);
        holder.tv_check_logistics.setTag(R.string.product_tag, position);

        holder.tv_comment.setVisibility(View.GONE);
        holder.tv_comment.setTag(R.string.product_tag, position);

        holder.tv_again.setVisibility(View.GONE);
        holder.tv_again.setTag(R.string.product_tag, position);

        holder.tv_goon.setVisibility(View.GONE);
        holder.tv_goon.setTag(R.string.product_tag, position);

        holder.tv_pay.setVisibility(View.GONE);
        holder.tv_pay.setTag(R.string.product_tag, position);

        holder.tv_cancle_order.setVisibility(View.GONE);
        holder.tv_cancle_order.setTag(R.string.product_tag, position);

        // Both containers carry the order ID that onClick passes to orderDetail.
        holder.rl_content.setTag(R.string.product_tag, model.getOrderID());
        holder.ll_bottom.setTag(R.string.product_tag, model.getOrderID());

        // States that match none of these four strings leave every action button hidden.
        if ("已发货".equals(model.getOrderState())) {// 确认收货
            holder.tv_confirm_receipt.setVisibility(View.VISIBLE);
            holder.tv_check_logistics.setVisibility(View.VISIBLE);
        } else if ("已完成".equals(model.getOrderState())) {// 再次购买
            holder.tv_again.setVisibility(View.VISIBLE);
            holder.tv_check_logistics.setVisibility(View.VISIBLE);
            holder.tv_comment.setVisibility(View.VISIBLE);
        } else if ("已取消".equals(model.getOrderState())) {// 继续购买
            holder.tv_goon.setVisibility(View.VISIBLE);
        } else if ("未付款".equals(model.getOrderState())) {// 支付
            holder.tv_pay.setVisibility(View.VISIBLE);
            holder.tv_cancle_order.setVisibility(View.VISIBLE);
        }

        // One product gets a single column so it fills the row, and the goods adapter then shows
        // its name; with 4 products and mColumn 3 the grid has 3 columns and two rows.
        int mColumn1 = 1;
        if (model.getListData().size() > 1) {
            mColumn1 = mColumn;
        }
        // A new layout manager is built on each bind because the column count can differ from one
        // order to the next.
        layoutManager = new GridLayoutManager(mActivity, mColumn1, RecyclerView.VERTICAL, false);
        holder.recycler_view.setLayoutManager(layoutManager);

        // The holder's own child adapter takes this order's product list and redraws it.
        holder.adatper.setData(model.getListData());
        holder.adatper.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    /**
     * Looks up its views once, registers itself as click listener on all seven buttons and both
     * containers, and keeps one child adapter attached to its nested RecyclerView for life.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_order_number;
        TextView tv_order_status;
        TextView tv_order_time;
        TextView tv_order_logistics;
        TextView tv_price;
        RecyclerView recycler_view;
        RelativeLayout rl_content;
        LinearLayout ll_bottom;
        TextView tv_comment;
        TextView tv_again;
        TextView tv_goon;
        TextView tv_check_logistics;
        TextView tv_confirm_receipt;
        TextView tv_cancle_order;
        TextView tv_pay;
        OrderListGoodsAdatper adatper;
        boolean isRefresh = false;

        ViewHolder1(View contentView) {
            super(contentView);

            // Starts with an empty list; onBindViewHolder supplies the order's products.
            adatper = new OrderListGoodsAdatper(mActivity, new ArrayList<>());

            tv_order_number = contentView.findViewById(R.id.tv_order_number);
            tv_order_status = contentView.findViewById(R.id.tv_order_status);
            tv_order_time = contentView.findViewById(R.id.tv_order_time);
            tv_order_logistics = contentView.findViewById(R.id.tv_order_logistics);
            tv_price = contentView.findViewById(R.id.tv_price);
            recycler_view = contentView.findViewById(R.id.recycler_view);

            rl_content = contentView.findViewById(R.id.rl_content);
            rl_content.setOnClickListener(this);
            ll_bottom = contentView.findViewById(R.id.ll_bottom);
            ll_bottom.setOnClickListener(this);

            tv_comment = contentView.findViewById(R.id.tv_comment);
            tv_comment.setOnClickListener(this);
            tv_again = contentView.findViewById(R.id.tv_again);
            tv_again.setOnClickListener(this);
            tv_goon = contentView.findViewById(R.id.tv_goon);
            tv_goon.setOnClickListener(this);
            tv_check_logistics = contentView.findViewById(R.id.tv_check_logistics);
            tv_check_logistics.setOnClickListener(this);
            tv_confirm_receipt = contentView.findViewById(R.id.tv_confirm_receipt);
            tv_confirm_receipt.setOnClickListener(this);
            tv_cancle_order = contentView.findViewById(R.id.tv_cancle_order);
            tv_cancle_order.setOnClickListener(this);
            tv_pay = contentView.findViewById(R.id.tv_pay);
            tv_pay.setOnClickListener(this);

            recycler_view.setAdapter(adatper);
        }

        @Override
        public void onClick(View v) {
            // Each button maps to a fixed type code from 0 to 6, sent with the row position stored
            // in its tag.
            if (v == tv_comment) {
                okClick.okClick((int) v.getTag(R.string.product_tag), 0);
            } else if (v == tv_again) {
                okClick.okClick((int) v.getTag(R.string.product_tag), 1);
            } else if (v == tv_pay) {
                okClick.okClick((int) v.getTag(R.string.product_tag), 2);
            } else if (v == tv_goon) {
                okClick.okClick((int) v.getTag(R.string.product_tag), 3);
            } else if (v == tv_check_logistics) {
                okClick.okClick((int) v.getTag(R.string.product_tag), 4);
            } else if (v == tv_confirm_receipt) {
                okClick.okClick((int) v.getTag(R.string.product_tag), 5);
            } else if (v == tv_cancle_order) {
                okClick.okClick((int) v.getTag(R.string.product_tag), 6);
            } else if (v == rl_content || v == ll_bottom) {
                // Both containers hold the same order ID, so reading rl_content's tag also serves
                // clicks on ll_bottom.
                okClick.orderDetail(rl_content.getTag(R.string.product_tag).toString());
            }
        }
    }

    /**
     * okClick gets the row position and a type code from 0 to 6; orderDetail gets the order ID as
     * a string.
     */
    public interface OkClick {
        void okClick(int position, int type);

        void orderDetail(String orderID);
    }
}
