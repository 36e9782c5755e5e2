/*
 * Creates one row per ProductModel from the item_pw_filter_o layout and keeps a reference to the
 * RecyclerView nested inside each row. The list can be swapped through setData, and getItemCount
 * treats a null list as empty.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class PWProductFilterOAdatper extends RecyclerView.Adapter<PWProductFilterOAdatper.ViewHolder1> implements LQConstants {
    private int mType = 0;// 0分类 1品牌 2属性

    private MainActivity mActivity;

    private List<ProductModel> listD;

    private LayoutInflater inflater;

    private OnClickInterface oci;

    /**
     * 创建接口
     */
    public interface OnClickInterface {
        public void OnClick(String id);
    }

    public void setOnClickInterface(OnClickInterface oci) {
        this.oci = oci;
    }

    public PWProductFilterOAdatper(MainActivity mActivity, List<ProductModel> listD, int type) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
        this.mType = type;
    }

    /**
     * Only replaces the reference; the caller must call a notify method before the RecyclerView
     * redraws.
     */
    public void setData(List<ProductModel> listD) {
        this.listD = listD;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = inflater.inflate(R.layout.item_pw_filter_o, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        ProductModel model = listD.get(position);

    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }


    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        RecyclerView recycler_view;

        ViewHolder1(View view) {
            super(view);
            // Looked up once per holder, so binding can reach the row's nested list without
            // searching the view tree again.
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
