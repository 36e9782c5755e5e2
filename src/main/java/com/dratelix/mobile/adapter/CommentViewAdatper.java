/*
 * Lists ordered products for review. Each row shows the image, name, unit price, quantity and
 * weight, a star rating bar, and a text box capped at 500 characters. A submit tap checks for at
 * least 15 characters and a rating of at least 1. It then passes the order ID, product ID, text
 * and rating to the OnCheckChange listener set through setOncheckChange. Tapping the image opens
 * GoodDetailFragment for the product. The IDs travel from bind to click through view tags keyed by
 * R.string.product_id and R.string.product_tag.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.database.DBManager;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.view.ToastCustom;

import java.util.List;

public class CommentViewAdatper extends RecyclerView.Adapter<CommentViewAdatper.ViewHolder1> implements LQConstants {
    private MainActivity mActivity;
    private LayoutInflater inflater;
    private List<ProductOrderModel> listD;
    private DBManager db;
    private OnCheckChange oCChange;

    public CommentViewAdatper(MainActivity mActivity, List<ProductOrderModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
        db = DBManager.getInstance(mActivity);
    }

    public void setData(List<ProductOrderModel> listD) {
        this.listD = listD;
        // This adapter notifies on setData, so callers need not refresh it themselves.
        notifyDataSetChanged();
    }

    public void setOncheckChange(OnCheckChange oCChange) {
        this.oCChange = oCChange;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_comment_view, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        ProductOrderModel pModel = listD.get(position);
        GlideUtil.load(mActivity, pModel.getImage3(), holder.iv_icon);
        holder.iv_icon.setTag(R.string.product_id, pModel.getProductID());

        holder.tv_name.setText(pModel.getDisplayName() + "");
        holder.tv_price.setText("单价:￥" + pModel.getPrice() + "/" + pModel.getUnit1());
        holder.tv_num.setText("数量:" + pModel.getQty());
        holder.tv_weight.setText("重量:" + pModel.getWeight());
        // Text and rating are not kept in the model. Clearing them on every bind stops a recycled
        // holder from showing another row's draft. It also means a draft is lost once its row is
        // rebound.
        holder.tv_message.setText("");
        holder.rating_bar.setRating(0);

        // The submit button carries both IDs; onClick reads them back with toString for the
        // listener.
        holder.tv_comment.setTag(R.string.product_tag, pModel.getID());
        holder.tv_comment.setTag(R.string.product_id, pModel.getProductID());
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }


    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_price, tv_num, tv_name, tv_words_num, tv_weight, tv_star, tv_comment;
        ImageView iv_icon;

        EditText tv_message;
        RelativeLayout rl_message;

        RatingBar rating_bar;

        public ViewHolder1(View itemView) {
            super(itemView);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_num = itemView.findViewById(R.id.tv_num);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_icon.setOnClickListener(this);


            tv_message = itemView.findViewById(R.id.tv_message);
            tv_words_num = itemView.findViewById(R.id.tv_words_num);
            rl_message = itemView.findViewById(R.id.rl_message);
            tv_weight = itemView.findViewById(R.id.tv_weight);
            tv_star = itemView.findViewById(R.id.tv_star);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_comment.setOnClickListener(this);


            rating_bar = itemView.findViewById(R.id.rating_bar);
            rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // Shows the rating followed by the star character; for example, 3.5 shows as
                    // "3.5星".
                    tv_star.setText(v + "星");
                }
            });

            tv_message.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Show remaining characters and cut the comment when it exceeds the limit
                    int page = 500 - tv_message.getText().toString().length();
                    tv_words_num.setText("" + (page < 0 ? 0 : page));
                    if (page < 0) {
                        // Keeps 500 characters. setText triggers afterTextChanged again; that
                        // second pass sees 500 characters and shows 0, so the recursion stops. For
                        // example, 501 characters gives page = -1, shows 0, then cuts the text to
                        // 500 and shows 0.
                        tv_message.setText(tv_message.getText().toString().substring(0, 500));
                    }
                }
            });


        }

        @Override
        public void onClick(View v) {
            // One listener serves both the image and the submit button, so the clicked view is
            // told apart by identity.
            if (v == iv_icon) {
                GoodDetailFragment bottomMoreFragment = new GoodDetailFragment();
                Bundle bundle = new Bundle();
                // Appending "" turns the tag into a String; a null tag becomes "null".
                bundle.putString("id", v.getTag(R.string.product_id) + "");
                bottomMoreFragment.setArguments(bundle);
                mActivity.changeFragment(bottomMoreFragment, false);
            } else if (v == tv_comment) {
                // Input shorter than 15 characters, empty text included, shows a toast and stops.
                // For example, 14 characters are rejected and 15 pass.
                if (TextUtils.isEmpty(tv_message.getText().toString()) || tv_message.getText().toString().length() < 15) {
                    ToastCustom.show(mActivity, "商品评价不少于15个字！");
                    return;
                }

                // A rating below 1 is rejected. That includes the 0 set on bind when the user
                // never touched the bar.
                if (rating_bar.getRating() < 1) {
                    ToastCustom.show(mActivity, "请选择评分！");
                    return;
                }

                // oCChange must already be set, or this call fails. The rating goes out as the raw
                // float, so half stars are kept.
                oCChange.onCheckChange(tv_comment.getTag(R.string.product_tag).toString(), tv_comment.getTag(R.string.product_id).toString(), tv_message.getText().toString(), rating_bar.getRating());
            }
        }
    }

    /**
     * The arguments are, in order, the row's order ID (getID), product ID, comment text and star
     * rating.
     */
    public interface OnCheckChange {
        void onCheckChange(String orderID, String prodID, String commentStr, float fl_stars);
    }

}
