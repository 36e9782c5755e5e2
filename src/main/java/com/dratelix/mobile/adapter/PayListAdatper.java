/*
 * Lists payment methods from PayModel entries, showing each name and loading each image through
 * GlideUtil. The whole PayModel is stored as a tag on the icon. The icon's click listener, set
 * once per holder, reads that tag to report the row's ID and pay name through OKClick. Rows whose
 * ID contains the fixed identifier checked in binding hide both the icon and the divider, which
 * also removes their click target.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.PayModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class PayListAdatper extends RecyclerView.Adapter<PayListAdatper.ViewHolder1> implements LQConstants {

    private MainActivity mActivity;

    private List<PayModel> listD;

    private LayoutInflater inflater;

    /**
     * Must be set before any icon is tapped, because the click listener calls it without a null
     * check.
     */
    private OKClick okClick;

    public interface OKClick {
        void okClick(String id,String name);
    }

    public PayListAdatper(MainActivity mActivity, List<PayModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    public void setData(List<PayModel> listD) {
        this.listD = listD;
    }

    public void setOkClick(OKClick okClick) {
        this.okClick = okClick;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = inflater.inflate(R.layout.item_pay_list, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 holder, int position) {
        final PayModel model = listD.get(position);
        holder.tv_title.setText("" + model.getPayName());
        // Rewritten on every bind so the shared listener reads the current row's model, not the
        // model the holder was first bound to.
        holder.iv_icon.setTag(R.string.product_tag, model);
        GlideUtil.load(mActivity, model.getPayImage(), holder.iv_icon);

        // Visibility is set in both branches because holders are recycled; otherwise a hidden icon
        // would stay hidden on the row that reuses it.
        if(model.getID().contains("PY170714000001")){
            holder.iv_icon.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
        }else {
            holder.view_line.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }


    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_icon;
        View view_line;
        ViewHolder1(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            view_line = view.findViewById(R.id.view_line);
            // Registered once per holder; it reads the model from the tag only when the icon is
            // clicked.
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayModel pm= (PayModel) v.getTag(R.string.product_tag);
                    okClick.okClick(pm.getID(),pm.getPayName());
                }
            });
        }
    }
}
