/*
 * Shows a list of filter options taken from ProductModel items and lets exactly one be selected.
 * mType decides the label and the value sent on tap: 0 uses the class name and ID, 1 the brand
 * name and ID, and 2 the value name with "propertyID,ID". The selection is stored on the models
 * through setSelect and isSelect, and is also tracked through lastPosition and tvLast. A tap
 * clears the previous option, marks the new one, refreshes both rows and passes the tag string to
 * OnClickInterface. resetData clears every selection.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class PWProductFilterChildAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LQConstants {
    private MainActivity mActivity;
    private List<ProductModel> listD;
    private LayoutInflater inflater;
    private int mType = 0;
    /**
     * Points to this adapter so the inner holder can call its notify methods.
     */
    PWProductFilterChildAdatper mAdapter;
    /**
     * -1 means no option has been tapped yet.
     */
    private int lastPosition = -1;
    private TextView tvLast;
    public interface OnClickInterface {
        public void OnClick(String msg);
    }

    private OnClickInterface oci;
    private GridLayoutManager lMProperty;

    public PWProductFilterChildAdatper(MainActivity mActivity, List<ProductModel> listD, int type) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
        this.mType = type;
        lMProperty = new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false);
        mAdapter =this;
    }

    public void setOnClickInterface(OnClickInterface oci) {
        this.oci = oci;
    }

    /**
     * 添加数据
     *
     * @parm listData
     */
    public void setData(List<ProductModel> listData) {
        // Keeps lastPosition, so a tap after the swap may clear an index in the new list; the
        // caller must notify for rows to redraw.
        this.listD = listData;
    }

    /**
     * Clears the flag on every model and redraws; lastPosition and tvLast are left as they are,
     * and the list must not be null.
     */
    public void resetData(){
        for(int i =0;i<listD.size();i++){
            listD.get(i).setSelect(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_pw_filter_category, viewGroup, false);
        ViewHolder1 vh = new ViewHolder1(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ProductModel model = listD.get(i);
        ViewHolder1 viewHolder = (ViewHolder1)holder;
        if (mType == 0) {
            viewHolder.tv_content.setText(model.getClassName() + "");
            viewHolder.tv_content.setTag(R.string.product_tag, model.getID());
        } else if (mType == 1) {
            viewHolder.tv_content.setText(model.getBrandName() + "");
            viewHolder.tv_content.setTag(R.string.product_tag, model.getID());
        } else if (mType == 2) {
            viewHolder.tv_content.setText(model.getValueName() + "");
            // For example property 5 and value ID 17 give the tag "5,17".
            viewHolder.tv_content.setTag(R.string.product_tag, model.getPropertyID()+","+model.getID());
        }

        // The position is read back in onClick to find the model to select.
        viewHolder.tv_content.setTag(R.string.product_id, i);
        // Styling comes from the model flag, not the view, so recycled rows show the right state.
        initBg(viewHolder.tv_content, listD.get(i).isSelect());
    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals mType, but onCreateViewHolder inflates the same layout for every
        // type.
        return mType;
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tv_content;

        ViewHolder1(final View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == tv_content) {
                position = Integer.valueOf(tv_content.getTag(R.string.product_id).toString());
                // Restyles the old label at once; notifyItemChanged then rebinds it from the
                // cleared model flag.
                if (tvLast != null) {
                    initBg(tvLast,false);
                }
                if (lastPosition != -1) {
                    // Bound check guards against a list that has shrunk since the last tap.
                    if (lastPosition < listD.size()) {
                        listD.get(lastPosition).setSelect(false);
                        mAdapter.notifyItemChanged(lastPosition);
                    }
                }

                tvLast = tv_content;
                lastPosition = position;
                // Tapping the row that is already selected clears it and then sets it again, so it
                // stays selected and no option can be deselected by tapping.
                listD.get(position).setSelect(true);
                mAdapter.notifyItemChanged(position);
                if (oci != null) {
                    Object tag1 = tv_content.getTag(R.string.product_tag);
                    // A missing tag is sent as an empty string.
                    oci.OnClick(tag1 == null ? "" : tag1 + "");
                }
            }

        }
    }

    /**
     * Selected options get the red bordered background with red text; the others get the plain
     * background with the default color.
     */
    private void initBg(TextView textView, boolean isCheck) {
        if (isCheck) {
            textView.setBackgroundResource(R.drawable.et_price_bg_red);
            textView.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            textView.setBackgroundResource(R.drawable.et_price_bg);
            textView.setTextColor(mActivity.getResources().getColor(R.color.default_color));
        }
    }
}
