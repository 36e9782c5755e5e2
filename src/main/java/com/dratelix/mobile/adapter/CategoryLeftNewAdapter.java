/*
 * Drives a left-hand category list whose rows highlight the selected CategoryModel, chosen either
 * through setItemBg or by a tap. Selection is stored in each model's checked flag.
 * onBindViewHolder styles the row from that flag and records holders in listViewHolder. The tap
 * handler walks those holders to clear their highlight, clears every flag, reports the tap to
 * OnItemClick, then flags and highlights the tapped row. mType picks the row layout. When mType is
 * 2, the tapped row is flagged but not restyled on the spot.
 */
package com.dratelix.mobile.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.model.CategoryModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.ArrayList;
import java.util.List;

public class CategoryLeftNewAdapter extends RecyclerView.Adapter<CategoryLeftNewAdapter.ViewHolder> implements LQConstants {
    private List<CategoryModel> listD = new ArrayList<>();
    /**
     * Holders recorded during binding, used to clear the highlight on rows without a full rebind.
     * Holders are only ever added, never removed.
     */
    private List<ViewHolder> listViewHolder = new ArrayList<>();
    private Activity mActivity;
    private LayoutInflater inflater;
    /**
     * Layout mode: 1 uses the small row layout, while 0 and every other value use the regular one.
     */
    private int mType = 0;

    /**
     * Resolved once in the constructor. The colour* values are text colours for the selected and
     * default rows, and the dra* values are ll_content background colours (white when selected,
     * gray otherwise).
     */
    private int colorCheck, colorDefault, draCheck, draDefault;
    private OnItemClick oc;

    public CategoryLeftNewAdapter(Activity activity, List<CategoryModel> list, int type) {
        mActivity = activity;
        listD = list;
        inflater = LayoutInflater.from(mActivity);
        mType = type;
        colorCheck = mActivity.getResources().getColor(R.color.search_blue);
        colorDefault = mActivity.getResources().getColor(R.color.black);
        draCheck = mActivity.getResources().getColor(R.color.white);
        draDefault = mActivity.getResources().getColor(R.color.gray);
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must refresh the rows.
     */
    public void setData(List<CategoryModel> list) {
        listD = list;
    }

    public void setOnItemClick(OnItemClick onClick) {
        oc = onClick;
    }

    /**
     * Clears every checked flag, then sets the flag at index if it is in range. For example, index
     * 3 in a three-item list leaves nothing selected. notifyDataSetChanged then restyles every row
     * from the flags.
     */
    public void setItemBg(int index) {
        for (int i = 0; i < listD.size(); i++) {
            listD.get(i).setChecked(false);
        }
        if (listD.size() > index && index >= 0)
            listD.get(index).setChecked(true);
        notifyDataSetChanged();
    }

    public void setClicking() {

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        if (mType == 0) {
            view = inflater.inflate(R.layout.item_category_left_new, parent, false);
        } else if (mType == 1) {
            view = inflater.inflate(R.layout.item_category_left_small_new, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_category_left_new, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CategoryModel model = listD.get(position);
        holder.tv_title.setText("" + model.getClassName());
        holder.tv_title.setTag("" + model.getID());
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views are reset before the flags are cleared, so both the on-screen rows and the
                // data are cleared before the new selection is applied.
                for (int i = 0; i < listViewHolder.size(); i++) {
                    resetTv(false, listViewHolder.get(i));
                }
                for (int i = 0; i < listD.size(); i++) {
                    listD.get(i).setChecked(false);
                }
                // The listener runs before the tapped model is flagged, so no model is checked
                // while the callback executes. The position passed is the one captured at bind
                // time.
                if (oc != null) oc.onItemClick("" + model.getID(), position, model);
                listD.get(position).setChecked(true);
                if (mType != 2)
                    resetTv(true, holder);
            }
        });
        // Style always follows the model flag, so a recycled holder takes on the state of the item
        // it now shows.
        resetTv(model.isChecked(), holder);
        // remember each holder only once
        if (holder.tv_title.getTag(R.string.product_tag) == null || TextUtils.isEmpty(holder.tv_title.getTag(R.string.product_tag).toString())) {
            // This tag keeps the position of the first bind and is never updated. It only marks a
            // holder as already stored in listViewHolder.
            holder.tv_title.setTag(R.string.product_tag, "" + position);
            listViewHolder.add(holder);
        }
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
        TextView tv_title;
        View view_line;
        LinearLayout ll_content;

        ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            view_line = view.findViewById(R.id.view_line);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            // The indicator line starts hidden. resetTv shows it only for a checked row.
            view_line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A checked row gets colorCheck text, a visible line and a white background. An unchecked row
     * reverts all three, so every call fully sets the row's look.
     */
    private void resetTv(boolean check, ViewHolder holder1) {
        if (check) {
            holder1.tv_title.setTextColor(colorCheck);
            enlargeAnimationCar(holder1.tv_title, holder1.view_line, holder1.ll_content);
        } else {
            holder1.view_line.setVisibility(View.INVISIBLE);
            holder1.tv_title.setTextColor(colorDefault);
            holder1.ll_content.setBackgroundColor(draDefault);
        }
    }

    /**
     * Only the line's visibility and view2's background change here. The tv argument is not used,
     * and view2 may be null.
     */
    private void enlargeAnimationCar(View tv, View view1, View view2) {
        view1.setVisibility(View.VISIBLE);
        if (view2 != null)
            view2.setBackgroundColor(draCheck);

    }

    public interface OnItemClick {
        void onItemClick(String code, int index, CategoryModel model);
    }
}
