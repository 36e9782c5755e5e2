/*
 * Shows a list of FilterChildModel entries as tappable text chips, where the int type passed to
 * the constructor picks both the chip text and what a click does. Binding writes the class name
 * and ID into the chip only for types 0 and 4. It also always stores the adapter position as a
 * tag, so a click can find its model. For type 4 a click only reports the stored ID through
 * OnClickInterface. For other types a click flips the model's select flag and rebinds that row, so
 * several chips can be selected at once, and initBg draws the chip from that flag.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.FilterChildModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.List;

public class PWProductFilterChildNewAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LQConstants {
    /**
     * Type 4 is also handled below, with its own margins, colours and click behaviour.
     */
    private int mType = 0;// 0分类 1品牌 2属性

    private MainActivity mActivity;

    private List<FilterChildModel> listD;

    private LayoutInflater inflater;

    /**
     * Set by setOnClickInterface and called only for type-4 clicks; while it is null those clicks
     * do nothing.
     */
    private OnClickInterface oci;

    /**
     * Applied in ViewHolder1 only for type 4: ll_tv gives the text a 30dp height with 5dp side
     * margins, and ll_ll gives the row 5dp top and bottom margins.
     */
    private LinearLayout.LayoutParams ll_tv;
    private LinearLayout.LayoutParams ll_ll;

    private GridLayoutManager lMProperty;

    /**
     * Pixel padding that initBg reapplies after every background change: 5dp horizontally and 3dp
     * vertically.
     */
    private int leftPadding;
    private  int topPadding;

    /**
     * 创建接口
     */
    public interface OnClickInterface {
        public void OnClick(String id);
    }

    public void setOnClickInterface(OnClickInterface oci) {
        this.oci = oci;
    }

    public PWProductFilterChildNewAdatper(MainActivity mActivity, List<FilterChildModel> listD, int type) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
        this.mType = type;
        lMProperty = new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false);

        mAdapter = this;
        leftPadding=UtilsDensity.dip2px(mActivity,5f);
        topPadding=UtilsDensity.dip2px(mActivity,3f);
        ll_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_tv.leftMargin = UtilsDensity.dip2px(mActivity, 5);
        ll_tv.rightMargin = UtilsDensity.dip2px(mActivity, 5);
        ll_tv.height = UtilsDensity.dip2px(mActivity, 30);

        ll_ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_ll.topMargin = UtilsDensity.dip2px(mActivity, 5);
        ll_ll.bottomMargin = UtilsDensity.dip2px(mActivity, 5);
    }

    public void setData(List<FilterChildModel> listD) {
        this.listD = listD;
    }

    /**
     * Clears every select flag and redraws the whole list; unlike getItemCount, this expects listD
     * to be non-null.
     */
    public void resetData() {
        for (int i = 0; i < listD.size(); i++) {

            listD.get(i).setSelect(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = inflater.inflate(R.layout.item_pw_filter_category_new, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FilterChildModel model = listD.get(position);
        final ViewHolder1 holder1 = (ViewHolder1) holder;
        // Only types 0 and 4 set the text and the ID tag here; other types keep whatever the view
        // already held.
        if (mType == 0||mType==4) {
            holder1.tv_content.setText("" + model.getClassName());
            holder1.tv_content.setTag(R.string.product_tag, model.getID());
        }
        // Read back in onClick to locate the model, because the holder's own position field is
        // filled only there.
        holder1.tv_content.setTag(R.string.product_id, position);
        initBg(holder1.tv_content, listD.get(position).isSelect());
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares the adapter's single type, so all rows use one view type and one
        // layout.
        return mType;
    }

    private PWProductFilterChildNewAdatper mAdapter;

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_content;
        LinearLayout ll_content;
        int position;

        ViewHolder1(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            tv_content.setOnClickListener(this);

            // Type-4 styling can be fixed once per holder because mType is assigned only in the
            // constructor.
            if(mType==4){
                tv_content.setTextColor(mActivity.getResources().getColor(R.color.register_gray));
                ll_content.setLayoutParams(ll_ll);
                tv_content.setLayoutParams(ll_tv);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == tv_content) {
                if(mType==4){
                    if (oci != null) {
                        oci.OnClick(tv_content.getTag(R.string.product_tag).toString());
                    }
                }else {
                    // Clicks that are not type 4 toggle the flag rather than set it, so tapping a
                    // selected chip deselects it; notifyItemChanged reruns onBindViewHolder, which
                    // repaints the chip through initBg.
                    position = Integer.valueOf(tv_content.getTag(R.string.product_id).toString());
                    listD.get(position).setSelect(!listD.get(position).isSelect());
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    }


    //更新状态
    private void initBg(TextView tv, boolean isSelect) {
        // Type 4 uses the _3 drawables and other types use the _50 drawables; unselected text is
        // register_gray for type 4 and black otherwise.
        if (isSelect) {
            if (mType == 4) {
                tv.setBackgroundResource(R.drawable.bg_frame_red_center_white_3);
            } else {
                tv.setBackgroundResource(R.drawable.bg_frame_red_center_white_50);
            }
            tv.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            if (mType == 4) {
                tv.setBackgroundResource(R.drawable.bg_frame_gray_center_gray_searchview_3);
            } else {
                tv.setBackgroundResource(R.drawable.bg_frame_gray_center_gray_searchview_50);
            }
            tv.setTextColor(mActivity.getResources().getColor(mType == 4 ? R.color.register_gray : R.color.black));
        }
        // Padding is set after setBackgroundResource because a new background drawable can replace
        // the view's padding with its own.
        tv.setPadding(leftPadding,topPadding,leftPadding,topPadding);
    }

}
