/*
 * Fills one cell per entry of a nested category grid with a loaded image and link text, and opens
 * the entry's link when the image is tapped. onBindViewHolder stores the bound HomeBaseModel on
 * the icon under the R.string.product_id key. The click listener, set once in the holder
 * constructor, reads it back, so a recycled holder always acts on the entry it last showed. The
 * list comes through setData from the enclosing section adapter, which notifies afterwards.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;

import java.util.List;

public class CategoryRightItemAdapter extends RecyclerView.Adapter<CategoryRightItemAdapter.ViewHolder2> implements LQConstants {
    private MainActivity mActivity;
    private List<HomeBaseModel> listD;
    private LayoutInflater inflater;
    private int checkIndex = 0;
    private View viewLast;

    private OnItemClick oc;

    /**
     * Only swaps the reference; nothing redraws until the caller notifies.
     */
    public void setData(List<HomeBaseModel> listT){
        listD = listT;
    }

    public void setOnItemClick(OnItemClick oc) {
        this.oc = oc;
    }

    public void setItemBg(int index){
        if(viewLast != null){
            viewLast.setBackgroundResource(R.color.transparent);
        }
        checkIndex = index;
        notifyDataSetChanged();
    }

    public CategoryRightItemAdapter(MainActivity m, List<HomeBaseModel> listT) {
        mActivity = m;
        listD = listT;
        inflater = LayoutInflater.from(m);
    }

    @NonNull
    @Override
    public ViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category_right_child, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder2 holder, final int position) {
        HomeBaseModel model = listD.get(position);
        String logo = model.getPageLinkImage();

        holder.tv_title.setText(model.getPageLinkText());
        // Uses the same "positionID-linkIndex" tag format as the section titles, e.g. "5-2".
        holder.tv_title.setTag(model.getPagePositionID() + "-" + model.getPageLinkIndex());

        GlideUtil.load(mActivity, logo, holder.icon);
        // Must be set on every bind, because the click listener reads the model from this tag
        // rather than from the adapter position.
        holder.icon.setTag(R.string.product_id, model);
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the default single view type.
        return super.getItemViewType(position);
    }

    class ViewHolder2 extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView tv_title;

        ViewHolder2(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            icon = v.findViewById(R.id.icon);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder is bound before it is shown, so by the time of a tap this cast
                    // finds the model of the entry currently in the cell.
                    HomeBaseModel cModel = (HomeBaseModel) v.getTag(R.string.product_id);

                    String Url = cModel.getPageLinkURL();

                    String PageLinkText = cModel.getPageLinkText();
                    Utils.jumpToMe(mActivity, Url, PageLinkText);
                }
            });
        }
    }

    public interface OnItemClick {
        void onItemClick(String tag, int id);
    }
}
