/*
 * Shows each fund-account entry of a list of AccountModel as one RecyclerView row with an order or
 * refund number, a date and a signed amount. Rows are inflated from item_account_list and filled
 * in onBindViewHolder, which picks the wording by the sign of the amount.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.AccountModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

/**
 * 资金账户明细
 */
public class AccountListAdatper extends RecyclerView.Adapter<AccountListAdatper.ViewHolder1> implements LQConstants {
    private LayoutInflater inflater;
    private MainActivity mActivity;
    private List<AccountModel> listD;

    public AccountListAdatper(MainActivity activity, List<AccountModel> listD) {
        super();
        this.mActivity = activity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Swaps the backing list reference; getItemCount and later binds read the new list.
     */
    public void setData(List<AccountModel> listD) {
        this.listD = listD;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_account_list, parent, false);
        return new ViewHolder1(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        AccountModel model = listD.get(position);
        // Zero or positive amounts are order entries whose label depends on the pay flag; negative
        // amounts are refund entries keyed by the refund order number and printed with their minus
        // sign.
        if (model.getOutStockAddPrice() >= 0) {
            holder.tv_order_number.setText("订单号：" + model.getOrderID());
            // Keeps the first ten characters of the creation time; a string shorter than ten
            // characters throws StringIndexOutOfBoundsException.
            holder.tv_time.setText("" + model.getCreateTime().substring(0, 10));
            if (model.isPayFlag()) {
                holder.tv_price.setText("资金账户还款：￥" + model.getOutStockAddPrice());
            } else {
                holder.tv_price.setText("资金账户垫付：￥" + model.getOutStockAddPrice());
            }


        } else {
            holder.tv_order_number.setText("退单号：" + model.getOrderBackID());
            holder.tv_time.setText("" + model.getCreateTime().substring(0, 10));
            holder.tv_price.setText(" 抵扣欠款：￥" + model.getOutStockAddPrice());
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields an empty view rather than an exception.
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView tv_order_number, tv_time, tv_price;


        ViewHolder1(View v) {
            super(v);
            tv_order_number = v.findViewById(R.id.tv_order_number);
            tv_time = v.findViewById(R.id.tv_time);
            tv_price = v.findViewById(R.id.tv_price);

        }


    }


}
