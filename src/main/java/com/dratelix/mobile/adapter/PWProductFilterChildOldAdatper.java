/*
 * Shows ProductModel entries as a single-choice set of filter chips, with the constructor type
 * choosing the label and the tag. Type 0 shows the class name with the ID, type 1 the brand name
 * with the ID, and type 2 the value name with "propertyID,ID". A click clears the previously
 * chosen row, marks the tapped row and passes the tapped row's tag string to OnClickInterface.
 * tvLast and lastPosition carry the previous choice from one click to the next.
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

public class PWProductFilterChildOldAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LQConstants {
    private int mType = 0;// 0分类 1品牌 2属性

    private MainActivity mActivity;

    private List<ProductModel> listD;

    private LayoutInflater inflater;

    private OnClickInterface oci;

    private GridLayoutManager lMProperty;

    /**
     * 创建接口
     */
    public interface OnClickInterface {
        public void OnClick(String id);
    }

    public void setOnClickInterface(OnClickInterface oci) {
        this.oci = oci;
    }

    public PWProductFilterChildOldAdatper(MainActivity mActivity, List<ProductModel> listD, int type) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
        this.mType = type;
        lMProperty = new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false);

        mAdapter = this;
    }

    public void setData(List<ProductModel> listD) {
        this.listD = listD;
    }

    public void resetData() {
        for (int i = 0; i < listD.size(); i++) {

            listD.get(i).setSelect(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = inflater.inflate(R.layout.item_pw_filter_category, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ProductModel model = listD.get(position);
        final ViewHolder1 holder1 = (ViewHolder1) holder;
        if (mType == 0) {
            holder1.tv_content.setText("" + model.getClassName());
            holder1.tv_content.setTag(R.string.product_tag, model.getID());
        } else if (mType == 1) {
            holder1.tv_content.setText("" + model.getBrandName());
            holder1.tv_content.setTag(R.string.product_tag, model.getID());
        } else if (mType == 2) {
            holder1.tv_content.setText("" + model.getValueName());
            // For example, propertyID 12 and ID 7 give the tag "12,7".
            holder1.tv_content.setTag(R.string.product_tag, model.getPropertyID() + "," +model.getID());
        }
        holder1.tv_content.setTag(R.string.product_id, position);
        initBg(holder1.tv_content, listD.get(position).isSelect());
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mType;
    }

    PWProductFilterChildOldAdatper mAdapter;
    /**
     * The previously chosen chip view and its position; -1 means nothing has been chosen yet.
     */
    private TextView tvLast;
    private int lastPosition = -1;

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_content;
        int position;

        ViewHolder1(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == tv_content) {
                position = Integer.valueOf(tv_content.getTag(R.string.product_id).toString());
                // Repaints the old chip right away, then clears its model flag so that later
                // rebinds also show it as unselected.
                if (tvLast != null) {
                    initBg(tvLast, false);
                }
                // The size check skips an old index that is out of range after setData swaps in a
                // shorter list.
                if (lastPosition != -1 && lastPosition < listD.size()) {
                    listD.get(lastPosition).setSelect(false);
                    mAdapter.notifyItemChanged(lastPosition);
                }
                tvLast = tv_content;
                lastPosition = position;
                // Selecting always sets true, so tapping the current chip again keeps it chosen
                // and sends its tag again.
                listD.get(position).setSelect(true);
                mAdapter.notifyItemChanged(position);
                if (oci != null) {
                    Object tag =tv_content.getTag(R.string.product_tag);
                    // A type other than 0, 1 or 2 never sets product_tag during binding, so in
                    // that case the callback gets an empty string.
                    oci.OnClick(tag==null?"":tag.toString());
                }
            }
        }
    }


    //更新状态
    private void initBg(TextView tv, boolean isSelect) {
        if (isSelect) {
            tv.setBackgroundResource(R.drawable.et_price_bg_red);
            tv.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            tv.setBackgroundResource(R.drawable.et_price_bg);
            tv.setTextColor(mActivity.getResources().getColor(R.color.default_color));
        }
    }

}
