/*
 * Binds a list of comment records to a RecyclerView, and each record's own type value decides
 * whether its row is a comment row (type 0) or a loading footer (any other type). For a comment
 * row, onBindViewHolder takes the record at that position and cuts its update-time text down to
 * the part between its first "(" and ")". It formats that part as a date-time and uses the star
 * value for both the star count and the rating, while the reviewer name is always shown masked.
 * setData only swaps the list reference, so the caller must notify the adapter afterwards.
 */
package com.dratelix.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.CommentModel;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.FooterLoading;

import java.util.List;

public class GoodsCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MainActivity activity;
    private List<CommentModel> list;
    private LayoutInflater inflate;

    public GoodsCommentAdapter(MainActivity activity, List<CommentModel> list) {
        this.activity = activity;
        this.list = list;
        this.inflate = LayoutInflater.from(activity);
    }

    public void setData(List<CommentModel> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type comes from getItemViewType, so the record's getType value picks the
        // layout; 0 gives a comment row and every other value gives the footer layout.
        switch (viewType) {
            case 0:
                View view = inflate.inflate(R.layout.item_goods_comment, viewGroup, false);
                holder = new ViewHolder(view);
                break;
            default:
                view = inflate.inflate(R.layout.item_footer_loading, viewGroup, false);
                holder = new FooterHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            CommentModel model = list.get(i);
            String timeString = model.getUpdateTime();
            // The text is cut only when both brackets are present; for example "Date(1500)"
            // becomes "1500", which is then formatted with the "yyyy-MM-dd HH:mm:ss" pattern.
            if (!TextUtils.isEmpty(timeString) && timeString.contains(")") && timeString.contains("(")) {
                timeString = timeString.substring(timeString.indexOf("(") + 1, timeString.indexOf(")"));
            }
            UtilsLog.d("time===" + timeString);
            holder.tvName.setText("***");
            holder.tvTime.setText(UtilsDate.ConverLongToDate(timeString + "", "yyyy-MM-dd HH:mm:ss"));
            // The same star value sets both the number of stars and the rating, so every star
            // shown is filled.
            holder.ratingBar.setNumStars(Integer.valueOf(model.getStars()));
            holder.ratingBar.setRating(Integer.valueOf(model.getStars()));
            holder.tvComment.setText(model.getReviews() + "");
        } else if (viewHolder instanceof FooterHolder) {
            FooterHolder holder = (FooterHolder) viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each record carries its own row kind, so a footer must be a record in the list with a
        // non-zero type.
        return list.get(position).getType();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvTime, tvComment;
        ImageView ivUser;
        RatingBar ratingBar;

        public ViewHolder(View view) {
            super(view);
            ivUser = (ImageView) view.findViewById(R.id.iv_user);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        FooterLoading footerLoading;

        FooterHolder(View view) {
            super(view);
        }
    }
}
