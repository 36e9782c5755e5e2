/*
 * Lists the user's delivery addresses in a RecyclerView, one item_address row per AddressModel,
 * with receiver, phone, address, an audit-state label and an optional customer-service reply.
 * Binding stores the row position, audit state or the model itself as view tags, and the holder's
 * click handler reads those tags back. Delete asks for confirmation in a popup, and edit opens
 * AddressEditFragment with the model. Ticking the check box or tapping the row is refused with a
 * toast while the address is under audit. The remaining actions are reported through the
 * OnCheckClick listener, which must be set before any click.
 */
package com.dratelix.mobile.adapter;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.AddressEditFragment;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.ToastCustom;

import java.util.List;

/**
 * 地址
 */

public class AddressAdatper extends RecyclerView.Adapter<AddressAdatper.ViewHolder1> implements LQConstants {
    private LayoutInflater inflater;
    private MainActivity mActivity;
    /**
     * One confirmation popup shared by every row, created on the first delete tap and reused
     * afterwards.
     */
    private PWCustomMiddle pwDelete;
    private OnCheckClick onCheckClick;

    public void setOnCheckClick(OnCheckClick onCheckClick) {
        this.onCheckClick = onCheckClick;
    }

    private List<AddressModel> listD;

    public AddressAdatper(MainActivity activity, List<AddressModel> listD) {
        super();
        this.mActivity = activity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    public void setData(List<AddressModel> listD) {
        this.listD = listD;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_address, parent, false);
        return new ViewHolder1(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        AddressModel model = listD.get(position);
        holder.tv_name.setText("" + model.getReceiveMan());
        holder.tv_phone.setText("" + model.getReceiveMobile());
        holder.tv_address.setText("" + model.getReceiveAddr());
        // Tags carry state into the click handler: product_tag holds the row position, and
        // product_id holds the audit state string, not an ID, and on tv_edit the row's model.
        holder.cb_check.setTag(R.string.product_tag, position);
        holder.cb_check.setTag(R.string.product_id, model.getAuditState());
        holder.tv_delete.setTag(R.string.product_tag, position);
        holder.tv_edit.setTag(R.string.product_id, model);
        holder.cb_check.setChecked(model.isDefault());
        holder.rl_content.setTag(R.string.product_id, model.getAuditState());
        holder.rl_content.setTag(R.string.product_tag, position);
        // Restores the colour captured in the holder before choosing a label, since a recycled
        // holder may still carry the red of a rejected row.
        holder.tv_status.setTextColor(holder.defaultStatusColors);
        //o：审核通过 n：待审核 b：驳回(给出备注)
        if ("o".equals(model.getAuditState().toLowerCase().replace(" ", ""))) {
            holder.tv_status.setText("·可用");
        } else if ("n".equals(model.getAuditState().toLowerCase().replace(" ", ""))) {
            holder.tv_status.setText("·审核中");
        } else if ("b".equals(model.getAuditState().toLowerCase().replace(" ", ""))) {
            holder.tv_status.setText("·未通过");
            holder.tv_status.setTextColor(mActivity.getResources().getColor(R.color.red));
        }
        // The reply block is shown or hidden on every bind so a recycled row never keeps another
        // address's reply.
        if (!TextUtils.isEmpty(model.getAuditRemark())) {
            holder.ll_kefu.setVisibility(View.VISIBLE);
            holder.tv_remark.setText("客服回复：" + model.getAuditRemark());
            // The audit time is passed through Utils.getNumberFromString and the result is
            // formatted as yyyy-MM-dd HH:mm:ss.
            holder.tv_time.setText("" + UtilsDate.ConverLongToDate("" + Utils.getNumberFromString(model.getAuditTime()), "yyyy-MM-dd HH:mm:ss"));
        }
        else holder.ll_kefu.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_phone, tv_address, tv_delete, tv_edit, tv_status, tv_remark, tv_time;
        RelativeLayout rl_content;
        LinearLayout ll_kefu;
        CheckBox cb_check;
        /**
         * Text colours of tv_status as inflated, read before any bind changes them.
         */
        ColorStateList defaultStatusColors;

        ViewHolder1(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_phone = v.findViewById(R.id.tv_phone);
            tv_address = v.findViewById(R.id.tv_address);
            tv_delete = v.findViewById(R.id.tv_delete);
            tv_edit = v.findViewById(R.id.tv_edit);
            cb_check = v.findViewById(R.id.cb_check);
            tv_status = v.findViewById(R.id.tv_status);
            defaultStatusColors = tv_status.getTextColors();
            cb_check.setOnClickListener(this);
            tv_delete.setOnClickListener(this);
            tv_edit.setOnClickListener(this);
            rl_content = v.findViewById(R.id.rl_content);
            rl_content.setOnClickListener(this);
            ll_kefu = v.findViewById(R.id.ll_kefu);
            tv_remark = v.findViewById(R.id.tv_remark);
            tv_time = v.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View v) {
            if (v == tv_delete) {
                if (pwDelete == null) {
                    pwDelete = new PWCustomMiddle(mActivity, tv_delete);
                }

                pwDelete.setContent("提示", "确定删除吗?");
                pwDelete.setBtnText("确定", "取消");
                // The success callback is replaced on each tap so it reads the position tag of the
                // tv_delete that opened the popup; only i == 0 passes that position to
                // onDeleteClick.
                pwDelete.setSuccessClick(new PWCustomMiddle.OnSuccess() {
                    @Override
                    public void onClick(int i) {
                        if (i == 0) {
                            onCheckClick.onDeleteClick(Integer.valueOf(tv_delete.getTag(R.string.product_tag).toString()));
                        }
                    }
                });
                pwDelete.shoPopWindow(v);
            } else if (v == tv_edit) {
                AddressEditFragment addressEditFragment = new AddressEditFragment();

                Bundle bundle = new Bundle();
                // The tag is the row's AddressModel, cast to Parcelable for the bundle; a tag of
                // another type would throw ClassCastException.
                bundle.putParcelable("model", (Parcelable) v.getTag(R.string.product_id));
                addressEditFragment.setArguments(bundle);
                mActivity.changeFragment(addressEditFragment);
            } else if (v == cb_check) {
                // A state of "n" (under audit) blocks setting this address as default; otherwise
                // the stored position goes to onSetDefault.
                if ("n".equals(cb_check.getTag(R.string.product_id).toString().toLowerCase())) {
                    ToastCustom.show(mActivity, "地址审核中");
                    return;
                }
                onCheckClick.onSetDefault(Integer.valueOf(cb_check.getTag(R.string.product_tag).toString()));
            } else if (v == rl_content) {
                // Same audit gate as the check box; an approved or rejected address reports its
                // position through onBackClick.
                if ("n".equals(rl_content.getTag(R.string.product_id).toString().toLowerCase())) {
                    ToastCustom.show(mActivity, "地址审核中");
                    return;
                }
                onCheckClick.onBackClick(Integer.valueOf(rl_content.getTag(R.string.product_tag).toString()));
            }
        }
    }


    /**
     * Callbacks for row actions; each receives the adapter position stored in the tag at bind
     * time.
     */
    public interface OnCheckClick {
        void onDeleteClick(int i);

        void onSetDefault(int i);

        void onBackClick(int i);

    }

}
