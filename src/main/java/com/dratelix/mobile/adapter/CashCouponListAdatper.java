/*
 * Shows cash coupons as RecyclerView rows. mType, set through setData, decides which action or
 * status view each row shows. onBindViewHolder fills the text fields and stores the coupon ID and
 * balance as tags on tv_use1. ViewHolder1.onClick reads those tags back and passes them, with the
 * row title, to the registered OnChecked listener. The other two clicks either call the activity's
 * navigationClick or show and hide a second range line in the row.
 */
package com.dratelix.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.CashCouponModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class CashCouponListAdatper extends RecyclerView.Adapter<CashCouponListAdatper.ViewHolder1> implements LQConstants {
    /**
     * Backing list. When it is null, getItemCount reports zero rows, so onBindViewHolder never
     * runs against it.
     */
    private List<CashCouponModel> listD;
    private LayoutInflater inflater;
    private MainActivity mActivity;
    /**
     * Row mode: 1 shows tv_use, 2 the used stamp, 3 the expired stamp and 4 tv_use1. Any other
     * value leaves all three hidden.
     */
    private int mType=1;

    /**
     * Receives the coupon picked through tv_use1. While it is null, taps on tv_use1 do nothing.
     */
    public OnChecked onChecked;
    public void setOnChecked(OnChecked onChecked){
        this.onChecked=onChecked;
    }
    public CashCouponListAdatper(MainActivity activity, List<CashCouponModel> list) {
        mActivity = activity;
        listD = list;
        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Swaps the list and mode without notifying the RecyclerView, so the caller must call a notify
     * method before rows redraw.
     */
    public void setData(List<CashCouponModel> list, int type) {
        this.listD = list;
        mType = type;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cash_coupon, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder1, final int position) {
        final CashCouponModel model = listD.get(position);
        holder1.tv_full.setText("满" + model.getUseAmount() + "可用");
        // The empty-string prefix turns each value into text, so a numeric value is displayed
        // rather than handed to the setText(int) resource-ID overload.
        holder1.tv_money.setText("" + (model.getAmount()));
        holder1.tv_number.setText("" + model.getID());
        // tv_prompt1 mirrors tv_prompt. Both are cleared when the range is empty or null, so a
        // recycled row does not keep the previous coupon's text.
        if (!TextUtils.isEmpty(model.getUseRange())) {
            holder1.tv_prompt.setText("" + model.getUseRange());
            holder1.tv_prompt1.setText("" + model.getUseRange());
        } else {
            holder1.tv_prompt.setText("");
            holder1.tv_prompt1.setText("");
        }
        // The date range is written only when the begin time is longer than ten characters, and
        // cleared otherwise. Each keeps at most its first ten characters, with dashes turned
        // into slashes.
        if (model.getBeginTime().length() > 10)
            holder1.tv_time.setText(model.getBeginTime().substring(0, 10).replace("-", "/") + "-" +
                    model.getEndTime().substring(0, Math.min(10, model.getEndTime().length())).replace("-", "/"));
        else
            holder1.tv_time.setText("");
        holder1.tv_title.setText("" + model.getGiftTokenName());
        // All three action views are hidden first, so a recycled row starts blank and the mode
        // check below re-shows at most one of them.
        holder1.tv_use1.setVisibility(View.GONE);
        holder1.view_use.setVisibility(View.GONE);
        holder1.tv_use.setVisibility(View.GONE);

        if (mType == 1) {
            holder1.tv_use.setVisibility(View.VISIBLE);
        } else if (mType == 2) {
            holder1.view_use.setVisibility(View.VISIBLE);
            holder1.view_use.setBackground(mActivity.getResources().getDrawable(R.drawable.coupon_alreadyused));
        } else if (mType == 3) {
            holder1.view_use.setVisibility(View.VISIBLE);
            holder1.view_use.setBackground(mActivity.getResources().getDrawable(R.drawable.coupon_expired));
        }else if(mType==4){
            holder1.tv_use1.setVisibility(View.VISIBLE);

        }
        // The ID and balance are stored as tags on tv_use1, keyed by string resource IDs, so the
        // holder's click handler can tell which coupon the tapped row holds. The balance is stored
        // as a Float.
        holder1.tv_use1.setTag(R.string.product_tag, model.getID());
        holder1.tv_use1.setTag(R.string.product_id, Float.valueOf(model.getBalance()));


    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_money, tv_title, tv_prompt1,tv_number, tv_time, tv_use, tv_prompt,tv_use1,tv_full;
        View view_use;
        /**
         * Whether tv_prompt1 is currently shown. It lives on the holder and is not reset in
         * onBindViewHolder.
         */
        boolean fix = false;

        ViewHolder1(View view) {
            super(view);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_full = (TextView) view.findViewById(R.id.tv_full);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
            // Only tv_prompt, tv_use and tv_use1 get this holder as their click listener.
            tv_prompt.setOnClickListener(this);
            view_use = view.findViewById(R.id.view_use);
            tv_use = (TextView) view.findViewById(R.id.tv_use);
            tv_use.setOnClickListener(this);
            tv_prompt1 = (TextView) view.findViewById(R.id.tv_prompt1);
            tv_use1 = (TextView) view.findViewById(R.id.tv_use1);
            tv_use1.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            if (v == tv_use) {
                mActivity.navigationClick(0);
            } else if (v == tv_prompt) {
                // Each tap flips fix: the first tap shows tv_prompt1, the next one hides it again.
                fix = !fix;
                tv_prompt1.setVisibility(fix ? View.VISIBLE : View.GONE);
            }else if(v==tv_use1){
                //现金券抵用
                if(onChecked!=null){
                    try{
                        // The balance goes from Float to String to float, for example 12.5f
                        // becomes "12.5" and then 12.5. Any exception, such as a missing tag, is
                        // swallowed and the listener is not called.
                        onChecked.onCheck(tv_use1.getTag(R.string.product_tag).toString(),tv_title.getText().toString(),Float.valueOf(tv_use1.getTag(R.string.product_id).toString()));
                    }catch (Exception e){

                    }
                }
            }

        }

    }
    /**
     * Callback for a chosen coupon, receiving its ID as text, the displayed title and its balance.
     */
    public interface OnChecked{
        void onCheck(String no,String name,float money);
    }
}
