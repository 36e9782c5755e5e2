/*
 * Lists purchase requests in a RecyclerView and opens a CreatePurchaseFragment for one when its
 * row is tapped. onBindViewHolder writes the title, a colored status label and the receive date,
 * and tags the row with its model. The click handler reads that model back, passes it to the
 * fragment, and forwards the fragment's completion to the OnBack listener set on the adapter, if
 * there is one.
 */
package com.dratelix.mobile.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.CreatePurchaseFragment;
import com.dratelix.mobile.model.PurchaseModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;

import java.util.List;

public class PurchaseAdatper extends RecyclerView.Adapter<PurchaseAdatper.ViewHolder1> implements LQConstants {
    private List<PurchaseModel> listD;
    private LayoutInflater inflater;
    private MainActivity mActivity;
    /**
     * Optional listener. It is read when the fragment reports completion, not when the row is
     * clicked, so a listener set later still takes effect.
     */
    private OnBack onBack;

    public PurchaseAdatper(MainActivity mActivity, List<PurchaseModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Swaps the list reference without notifying the adapter; the caller refreshes the view.
     */
    public void setData(List<PurchaseModel> listD) {
        this.listD = listD;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent,
                                          int viewType) {
        View v;
        v = inflater.inflate(R.layout.item_purchase, parent, false);
        return new ViewHolder1(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 holder, int position) {
        PurchaseModel model = listD.get(position);
        holder.tv_name.setText("" + model.getNeedTitle());
        // Status comes from the delete flag and the need state with spaces removed. Deleted with N
        // shows cancelled, not deleted with N shows submitted, and not deleted with O shows
        // feedback received. Other combinations clear the status.
        if (model.isDelFlag() && model.getNeedState().replace(" ", "").equals("N")) {
            holder.tv_status.setText("·已取消");
            holder.tv_status.setTextColor(mActivity.getResources().getColor(R.color.dratelix_process_gray));
        } else if (!model.isDelFlag() && model.getNeedState().replace(" ", "").equals("N")) {
            holder.tv_status.setText("·已提交");
            holder.tv_status.setTextColor(mActivity.getResources().getColor(R.color.bar_blue));
        } else if (!model.isDelFlag() && model.getNeedState().replace(" ", "").equals("O")) {
            holder.tv_status.setText("·已反馈");
            holder.tv_status.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            holder.tv_status.setText("");
        }
        // The receive date string is reduced to a number by Utils.getNumberFromString, and that
        // number is formatted as year-month-day by UtilsDate.ConverLongToDate.
        holder.tv_time.setText("" + UtilsDate.ConverLongToDate(Utils.getNumberFromString( model.getRecieveDate()), "yyyy-MM-dd"));
        // Only the rl_content tag is read on click; the name tag holds the same model.
        holder.tv_name.setTag(R.string.product_id, model);
        holder.rl_content.setTag(R.string.product_tag,model);

    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    /**
     * Only rl_content has a listener, so every tap in the row goes through it.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        TextView tv_status;
        TextView tv_time;
        private RelativeLayout rl_content;

        ViewHolder1(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_status = view.findViewById(R.id.tv_status);
            tv_time = view.findViewById(R.id.tv_time);
            rl_content = view.findViewById(R.id.rl_content);
            rl_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == rl_content) {
                CreatePurchaseFragment fragment = new CreatePurchaseFragment();
                // The callback is attached before the fragment is shown, so a completion reported
                // in that fragment reaches onBack.
                fragment.setCreatOk(new CreatePurchaseFragment.CreatOK() {
                    @Override
                    public void okCreat() {
                        if (onBack != null) {
                            onBack.onBack();
                        }
                    }
                });
                Bundle b = new Bundle();
                PurchaseModel model = (PurchaseModel) rl_content.getTag(R.string.product_tag);
                b.putSerializable("model", model);
                fragment.setArguments(b);
                mActivity.changeFragment(fragment);

                return;
            }
        }
    }

    public void setOnBack(OnBack onBack) {
        this.onBack = onBack;
    }

    /**
     * Callback to the host when a purchase opened from this list reports completion in its
     * fragment.
     */
    public interface OnBack {
        void onBack();
    }
}
