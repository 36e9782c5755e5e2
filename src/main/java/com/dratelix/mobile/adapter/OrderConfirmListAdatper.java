/*
 * Lists the products of an order being confirmed and lets the user type a remark for each one.
 * onBindViewHolder fills a row from the ProductOrderModel at its position and stores that position
 * as a tag on the remark field. The TextWatcher added in ViewHolder1 reads the tag back and writes
 * the edited text into the same model in listD. getData returns that same list, so the caller sees
 * the remarks on its own models. Tapping a product image opens its detail page through
 * MainActivity.
 */
package com.dratelix.mobile.adapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.database.DBManager;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.view.PWCustomMiddle;

import java.util.List;

public class OrderConfirmListAdatper extends RecyclerView.Adapter<OrderConfirmListAdatper.ViewHolder1> implements
        LQConstants {

    private MainActivity mActivity;

    /**
     * Rows to show, edited in place by the remark watcher. It may be null, and getItemCount then
     * reports zero.
     */
    private List<ProductOrderModel> listD;

    private LayoutInflater inflater;
    private DBManager db;

    private OnCheckChange oCChange;
    private int nums;
    private PWCustomMiddle pw;

    public OrderConfirmListAdatper(MainActivity activity, List<ProductOrderModel> listD) {
        this.mActivity = activity;
        this.listD = listD;
        inflater = LayoutInflater.from(activity);
        db = DBManager.getInstance(mActivity);
        pw = new PWCustomMiddle(mActivity);
        pw.setContent("提示", "确定移除商品吗?");
    }


    /**
     * Replaces the list and redraws every row. Because the watcher looks its model up in listD on
     * each edit, later remarks go into the new list's models.
     */
    public void setData(List<ProductOrderModel> listD) {
        this.listD = listD;
        notifyDataSetChanged();
    }

    public List<ProductOrderModel> getData() {
        return listD;
    }

    public void setOncheckChange(OnCheckChange oCChange) {
        this.oCChange = oCChange;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View view = inflater.inflate(R.layout.item_order_confirm_list, viewGroup, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 yourHolder, final int position) {
        final ProductOrderModel model = listD.get(position);
        GlideUtil.load(mActivity, model.getImage3(), yourHolder.iv_icon);
        // The product id is stored on the image view so the click handler in ViewHolder1 can open
        // the right detail page without looking up a position.
        yourHolder.iv_icon.setTag(R.string.product_id, model.getProductID());
        yourHolder.tv_name.setText("" + model.getDisplayName());
        yourHolder.tv_price.setText("单价：￥" + model.getMemberPrice());
        yourHolder.tv_num.setText("数量：" + model.getQty());
        // Hidden first because holders are recycled. A product without a deposit name would
        // otherwise keep the deposit line of the product the holder showed before.
        yourHolder.ll_deposit.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(model.getDepositName())) {
            yourHolder.ll_deposit.setVisibility(View.VISIBLE);
            yourHolder.tv_deposit_name.setText(model.getDepositName() + "        押金：" + model.getDepositPrice() + "*" + model.getDepositNum());
        }
        // This tag must be set before the setText below. setText fires afterTextChanged at once,
        // and the watcher picks its model by this tag. In the other order, a recycled holder would
        // copy this remark into the row it showed before.
        yourHolder.tv_message.setTag(R.string.product_tag, position);
        // Shows this row's own remark; the watcher then refreshes the counter for it.
        yourHolder.tv_message.setText(model.getRemark());

    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_price, tv_num, tv_deposit_name;
        ImageView iv_icon;
        TextView tv_name;
        EditText tv_message;
        TextView tv_words_num;
        LinearLayout ll_deposit;

        ViewHolder1(View itemView) {
            super(itemView);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_icon.setOnClickListener(this);
            tv_message = (EditText) itemView.findViewById(R.id.tv_message);
            tv_words_num = (TextView) itemView.findViewById(R.id.tv_words_num);
            ll_deposit = itemView.findViewById(R.id.ll_deposit);
            tv_deposit_name = itemView.findViewById(R.id.tv_deposit_name);
            // One watcher per holder, added once here rather than in onBindViewHolder, so
            // rebinding does not stack watchers. It finds its row only through the position tag.
            tv_message.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // remark is limited to 20 characters
                    int c = 20 - tv_message.getText().toString().length();
                    // The counter shows the current length out of 20 and is capped. With 23
                    // characters c is -3, so it reads 20/20 even before trimming.
                    tv_words_num.setText("" + (c < 0 ? "20/20" : tv_message.getText().toString().length() + "/20"));

                    if (c < 0) {
                        // Trimming with setText calls afterTextChanged again. On that nested pass
                        // the length is 20, c is 0 and the 20 characters are saved. This outer
                        // pass then saves the same text.
                        tv_message.setText(tv_message.getText().toString().substring(0, 20));
                    }
                    // The tag must already be set by onBindViewHolder, since a null tag would
                    // throw here.
                    int position = Integer
                            .valueOf(tv_message.getTag(R.string.product_tag).toString());
                    ProductOrderModel model = listD.get(position);
                    model.setRemark(tv_message.getText().toString());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (view == iv_icon) {
                GoodDetailFragment fragment = new GoodDetailFragment();
                Bundle bundle = new Bundle();
                // Concatenating with "" turns the stored tag into the string the detail fragment
                // reads under "id".
                bundle.putString("id", view.getTag(R.string.product_id) + "");
                fragment.setArguments(bundle);
                mActivity.changeFragment(fragment, false);
            }
        }
    }


    public interface OnCheckChange {
        void onCheckChange(boolean isChecked, int pos, float nums);
    }
}
