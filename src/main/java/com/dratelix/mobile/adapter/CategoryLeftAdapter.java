/*
 * Shows a list of text labels built from HomeBaseModel items and keeps exactly one row highlighted
 * with a white background and red text, while the other rows get a transparent background and the
 * default color. The highlighted position is kept in checkIndex and the last highlighted label in
 * viewLast. setItemBg moves the highlight from code and rebinds every row. A tap restyles the
 * label directly, plays a scale pulse and reports the row's tag string and position to the
 * registered OnItemClick.
 */
package com.dratelix.mobile.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class CategoryLeftAdapter extends RecyclerView.Adapter<CategoryLeftAdapter.ViewHolder> implements LQConstants {
    private Activity mActivity;
    private List<HomeBaseModel> listD;
    private LayoutInflater inflater;
    /**
     * Label highlighted most recently, kept so its style can be cleared when the selection moves;
     * because rows are recycled, it may by then be showing a different item.
     */
    private TextView viewLast;
    private OnItemClick oc;
    /**
     * Position drawn highlighted on bind; it starts at 0, so the first row is highlighted before
     * any tap.
     */
    private int checkIndex = 0;
    /**
     * Only 0 (item_category_left) and 1 (item_category_left_small) pick a row layout in
     * onCreateViewHolder.
     */
    private int mType = 0;

    public CategoryLeftAdapter(Activity mActivity, List<HomeBaseModel> listD, int mType) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
        this.mType = mType;
    }

    /**
     * 添加数据
     *
     * @parm listData
     */
    public void setData(List<HomeBaseModel> listData) {
        // Only swaps the reference; the caller must notify the adapter for rows to redraw.
        this.listD = listData;
    }

    public void setOnItemClick(OnItemClick oc) {
        this.oc = oc;
    }

    /**
     * Clears the old label's style at once, then relies on the full rebind to highlight the row at
     * index.
     */
    public void setItemBg(int index) {
        if (viewLast != null) {
            resetTv(viewLast);
        }
        checkIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        if (mType == 0) {
            view = inflater.inflate(R.layout.item_category_left, viewGroup, false);
        } else if (mType == 1) {
            view = inflater.inflate(R.layout.item_category_left_small, viewGroup, false);
        }
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final HomeBaseModel model = listD.get(i);
        viewHolder.tv_title.setText(model.getPageLinkText());
        // Tag has the form "positionId-linkIndex", for example "12-3"; the click listener hands it
        // to OnItemClick as a string.
        viewHolder.tv_title.setTag(model.getPagePositionID() + "-" + model.getPageLinkIndex());

        if (i == checkIndex) {
            if (viewLast != null) {
                resetTv(viewHolder.tv_title);
            }
            viewHolder.tv_title.setBackgroundResource(R.color.white);
            viewHolder.tv_title.setTextColor(mActivity.getResources().getColor(R.color.red));
            viewLast = viewHolder.tv_title;
        } else {
            // Rows that are not selected are always reset, because a recycled view may still carry
            // the highlight from another position.
            resetTv(viewHolder.tv_title);
        }
        viewHolder.tv_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener registered, a tap changes neither the selection nor the style.
                if (oc != null) {
                    // i is the position captured at bind time; storing it keeps later rebinds
                    // showing this row as selected.
                    checkIndex = i;
                    if (viewLast != null) {
                        resetTv(viewLast);
                    }
                    // Both axes scale 1 to 1.5 and back to 1, played together over 500 ms.
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(viewHolder.tv_title, "scaleX", 1f, 1.5f, 1f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(viewHolder.tv_title, "scaleY", 1f, 1.5f, 1f);
                    AnimatorSet animatorSet = new AnimatorSet();//组合动画
                    animatorSet.play(animator1).with(animator2);//设置动画
                    animatorSet.setDuration(500);
                    animatorSet.start();
                    viewHolder.tv_title.setBackgroundResource(R.color.white);
                    viewHolder.tv_title.setTextColor(mActivity.getResources().getColor(R.color.red));
                    viewLast = viewHolder.tv_title;
                    oc.onItemClick(v.getTag() + "", i);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return listD == null ? 0 : listD.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_category;
        ImageView icon;
        View view_line;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_category = (TextView) itemView.findViewById(R.id.tv_category);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Unselected style, used both for clearing the previous highlight and for ordinary rows.
     */
    private void resetTv(TextView tv_title) {
        tv_title.setBackgroundResource(R.color.transparent);
        tv_title.setTextColor(mActivity.getResources().getColor(R.color.default_color));
    }

    /**
     * Receives the "positionId-linkIndex" tag string and the adapter position of the tapped row.
     */
    public interface OnItemClick {
        public void onItemClick(String data, int position);
    }
}
