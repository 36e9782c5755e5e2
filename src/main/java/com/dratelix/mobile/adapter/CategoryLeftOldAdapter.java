/*
 * Older left-hand list bound to HomeBaseModel pages. Selection is tracked by one checkIndex plus
 * the last highlighted TextView in viewLast, not by model flags. Binding paints the row at
 * checkIndex with a white background and red text, and resets every other row. A tap moves
 * checkIndex, clears viewLast, plays a scale pulse on the tapped title, highlights it and reports
 * its tag to OnItemClick. setItemBg sets the selection from outside and rebinds all rows.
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

public class CategoryLeftOldAdapter extends RecyclerView.Adapter<CategoryLeftOldAdapter.ViewHolder> implements LQConstants {
    private List<HomeBaseModel> listD;
    private LayoutInflater inflater;
    private Activity mActivity;
    private OnItemClick oc;
    /**
     * Last TextView painted as selected, kept so the next selection can clear it without a rebind.
     */
    private TextView viewLast;
    private int mType = 0;
    /**
     * Position of the selected row. It starts at the first row.
     */
    private int checkIndex = 0;
    public CategoryLeftOldAdapter(Activity activity, List<HomeBaseModel> list,int type) {
        mActivity = activity;
        listD = list;
        inflater = LayoutInflater.from(mActivity);
        mType=type;
    }

    public void setData(List<HomeBaseModel> list) {
        listD = list;
    }

    public void setOnItemClick(OnItemClick onClick) {
        oc = onClick;
    }

    /**
     * Clears the previous highlight at once, then the rebind paints the row at index. An index
     * matching no row leaves nothing highlighted.
     */
    public void setItemBg(int index) {
        if (null != viewLast)
            resetTv(viewLast);
        checkIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=null;
        // 0 selects the regular row layout and 1 the small one.
        if(mType==0){
             view = inflater.inflate(R.layout.item_category_left, parent, false);
        }else if(mType==1){
             view = inflater.inflate(R.layout.item_category_left_small, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HomeBaseModel model = listD.get(position);
        holder.tv_title.setText(model.getPageLinkText());
        // The tag joins the page position ID and the link index with a dash, for example 5 and 2
        // give "5-2". A tap passes this string to the listener.
        holder.tv_title.setTag(model.getPagePositionID() + "-" + model.getPageLinkIndex());
        if (position == checkIndex) {
            if (null != viewLast)
                resetTv(holder.tv_title);
            holder.tv_title.setBackgroundResource(R.color.white);
            holder.tv_title.setTextColor(mActivity.getResources().getColor(R.color.red));
            // Recording the bound title lets a later tap or setItemBg clear it.
            viewLast = holder.tv_title;
        } else {
            resetTv(holder.tv_title);
        }
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap changes nothing, not even the highlight.
                if (null != oc) {
                    checkIndex = position;
                    if (null != viewLast)
                        resetTv(viewLast);
                    // Both axes scale 1, then 1.5, then back to 1 together over 500 ms, so the
                    // pulse ends at normal size.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.tv_title, "scaleX",
                            1f,1.5f,1f);
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(holder.tv_title, "scaleY",
                            1f,1.5f,1f);
                    AnimatorSet animatorSet=new AnimatorSet();
                    animatorSet.play(objectAnimator).with(objectAnimator1);
                    animatorSet.setDuration(500);
                    animatorSet.start();
                    holder.tv_title.setBackgroundResource(R.color.white);
                    holder.tv_title.setTextColor(mActivity.getResources().getColor(R.color.red));
                    viewLast = holder.tv_title;
                    // Reported after the highlight has moved. position is the value captured when
                    // this row was bound.
                    oc.onItemClick(v.getTag() + "", position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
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

        ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_category = (TextView) view.findViewById(R.id.tv_category);
            icon = (ImageView) view.findViewById(R.id.icon);
            view_line = view.findViewById(R.id.view_line);
        }


    }

    /**
     * Default look: transparent background and default_color text.
     */
    private void resetTv(TextView view) {
        view.setBackgroundResource(R.color.transparent);
        view.setTextColor(mActivity.getResources().getColor(R.color.default_color));
    }

    public interface OnItemClick {
        void onItemClick(String code, int index);
    }
}
