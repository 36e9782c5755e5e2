/*
 * Shows a vertical list of category sections, each made of a title, a divider line and a nested
 * three-column grid of that section's entries. onBindViewHolder takes one CategoryModel, writes
 * its link text to the title and hands its list to the holder's own CategoryRightItemAdapter. It
 * then fades the whole row in. Each holder builds its grid manager and child adapter once, when it
 * is created, so a bind only swaps the child data. Of the two state-changing methods, setItemBg
 * redraws by itself and setData does not.
 */
package com.dratelix.mobile.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.CategoryModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LQConstants {
    private MainActivity mActivity;
    private List<CategoryModel> listD;
    private LayoutInflater inflater;
    private int checkIndex = 0;
    private View viewLast;
    private boolean isScrolling = false;
    private boolean refresh = false;
    private GridLayoutManager layoutManager1;

    private OnItemClick oc;

    /**
     * Replaces the section list without notifying, so the caller must call notifyDataSetChanged
     * before the rows change; a null list yields zero rows.
     */
    public void setData(List<CategoryModel> listT){
        listD = listT;
        refresh = true;
    }

    public void setOnItemClick(OnItemClick oc) {
        this.oc = oc;
    }

    /**
     * Records the chosen index and rebinds every row, so the fade-in in onBindViewHolder replays
     * on all visible rows.
     */
    public void setItemBg(int index){
        if(viewLast != null){
            viewLast.setBackgroundResource(R.color.transparent);
        }
        checkIndex = index;
        notifyDataSetChanged();
    }

    public CategoryRightAdapter(MainActivity m, List<CategoryModel> listT) {
        mActivity = m;
        listD = listT;
        inflater = LayoutInflater.from(m);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category_right, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CategoryModel model = listD.get(position);
        ViewHolder1 h1 = (ViewHolder1) holder;
        h1.tv_title.setText(model.getModel().getPageLinkText());
        // The tag joins position ID and link index with a dash, so ID 5 and index 2 give "5-2".
        h1.tv_title.setTag(model.getModel().getPagePositionID() + "-" + model.getModel().getPageLinkIndex());
        // The child adapter's setData does not redraw, so this notify is what makes the nested
        // grid show the new entries.
        h1.adapter.setData(model.getListData());
        h1.adapter.notifyDataSetChanged();

        // All three views go from transparent to opaque together over 1000 ms, restarted on every
        // bind, including a rebind after scrolling back into view.
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(h1.recycler_view, "alpha", 0.0f, 1.0f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(h1.tv_title, "alpha", 0.0f, 1.0f);
        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(h1.view_line, "alpha", 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(alpha1).with(alpha2).with(alpha3);
        set.setDuration(1000);
        set.start();
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder{

        TextView tv_title;
        View view_line;
        RecyclerView recycler_view;
        CategoryRightItemAdapter adapter;

        ViewHolder1(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            view_line = v.findViewById(R.id.view_line);
            recycler_view = v.findViewById(R.id.recycler_view);
            // Each nested RecyclerView gets its own layout manager, since one manager can be
            // attached to only one RecyclerView; the field keeps only the most recently created
            // one.
            layoutManager1 = new GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false);
            recycler_view.setLayoutManager(layoutManager1);
            adapter = new CategoryRightItemAdapter(mActivity, new ArrayList<>());
            recycler_view.setAdapter(adapter);
        }
    }

    public interface OnItemClick {
        void onItemClick(String tag, int id);
    }
}
