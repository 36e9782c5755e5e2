/*
 * Lists an order's per-supplier groups. Each row shows the supplier name, a nested list of that
 * supplier's products, a quantity and subtotal line, and the buyer's remark. Each ViewHolder1 owns
 * one OrderDetailListAdatper inside its own vertical RecyclerView. onBindViewHolder hands that
 * child adapter the group's product list, the isShowTH flag and the group's OrderModel. In the
 * child adapter, isShowTH decides whether after-sales buttons appear.
 */
package com.dratelix.mobile.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.database.DBManager;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.view.PWCustomMiddle;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdatper extends RecyclerView.Adapter<OrderDetailAdatper.ViewHolder1> implements
        LQConstants {

    private boolean isShowTH = false;
    private MainActivity mActivity;

    private List<OrderModel> listD;

    private LayoutInflater inflater;
    private DBManager db;

    private OnCheckChange oCChange;
    private int nums;
    private PWCustomMiddle pw;

    public OrderDetailAdatper(MainActivity activity, List<OrderModel> listD) {
        this.mActivity = activity;
        this.listD = listD;
        inflater = LayoutInflater.from(activity);
        db = DBManager.getInstance(mActivity);
        pw = new PWCustomMiddle(mActivity);
        pw.setContent("提示", "确定移除商品吗?");
    }


    /**
     * Stores the list and flag without notifying. Rows change on screen only after the caller
     * calls notifyDataSetChanged or a similar method.
     */
    public void setData(List<OrderModel> listD, boolean isShowTH) {
        this.listD = listD;
        this.isShowTH = isShowTH;
    }

    public void setOncheckChange(OnCheckChange oCChange) {
        this.oCChange = oCChange;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View view = inflater.inflate(R.layout.item_order_detail, viewGroup, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 yourHolder, final int position) {
        final OrderModel orderModel = listD.get(position);
        yourHolder.cb_top.setText("" + orderModel.getSupplierName());
        yourHolder.cb_top.setTag(R.string.product_tag, position);
        // The child's setData notifies its own rows, so a recycled holder drops the previous
        // group's products. setOrderData follows so that an after-sales tap in this group sends
        // this group's OrderModel.
        yourHolder.adatper.setData(orderModel.getListData(), isShowTH);
        yourHolder.adatper.setOrderData(orderModel);
        // The HTML colours the item count grey and the subtotal red. For example, TotalQty 3 and
        // TotalPrice 59.8 show both numbers styled inside the fixed text.
        String p = "共<font color = '#676767' font-weight= 'bold'>" + orderModel.getTotalQty() + "</font>件商品  小计：￥<font color = '#e60012' font-weight= 'bold'>" + orderModel.getTotalPrice() + "</font>";
        yourHolder.tv_total_num.setText(Html.fromHtml(p));

        // An empty or null remark falls back to placeholder text, so a recycled row never keeps
        // another group's remark.
        if (!TextUtils.isEmpty(orderModel.getMemberRemark())) {
            yourHolder.tv_message_business.setText("" + orderModel.getMemberRemark());
        } else {
            yourHolder.tv_message_business.setText("暂无");
        }
    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView tv_name;
        RecyclerView recycler_view;
        OrderDetailListAdatper adatper;
        LinearLayoutManager layoutManager;
        TextView cb_top;
        TextView tv_total_num;
        TextView tv_message_business;

        ViewHolder1(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            cb_top = itemView.findViewById(R.id.cb_top);
            tv_total_num = itemView.findViewById(R.id.tv_total_num);
            tv_message_business = itemView.findViewById(R.id.tv_message_business);
            // Each holder builds its layout manager and child adapter once, with an empty list.
            // Binding only swaps the data, so nested adapters are reused along with their holders.
            layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            recycler_view.setLayoutManager(layoutManager);
            adatper = new OrderDetailListAdatper(mActivity, new ArrayList<>());
            recycler_view.setAdapter(adatper);
        }

    }

    public interface OnCheckChange {
        void onCheckChange(boolean isChecked, int pos, float nums, List<OrderModel> listD);
    }

}
