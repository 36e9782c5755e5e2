/*
 * Shows a shipment's tracking entries, one row per LogisticsModel, with a call icon on entries
 * that have an operator phone number. The constructor builds one confirmation popup that every row
 * shares. Tapping a call icon copies that row's number from its tag into the phone field and shows
 * the popup. The popup's OnSuccess callback dials that number when it reports 0.
 */
package com.dratelix.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.LogisticsModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.PWCustomMiddle;

import java.util.List;

public class LogisticstListAdatper extends RecyclerView.Adapter<LogisticstListAdatper.ViewHolder1>
		implements LQConstants {

	private MainActivity mActivity;
	private List<LogisticsModel> listD;
	private LayoutInflater inflater;
	private PWCustomMiddle pw;
	/**
	 * Holds the number of the call icon tapped last; the shared popup reads it only when
	 * confirmed.
	 */
	private String phone = "";

	public void setData(List<LogisticsModel> data) {
		this.listD = data;
	}

	public LogisticstListAdatper(MainActivity activity, List<LogisticsModel> data) {
		this.mActivity = activity;
		this.listD = data;
		inflater = LayoutInflater.from(activity);

		pw = new PWCustomMiddle(mActivity);
		pw.setContent("提示", "确定拨打电话吗？");
		pw.setSuccessClick(new PWCustomMiddle.OnSuccess() {

			@Override
			public void onClick(int s) {
				// Only result 0 dials; any other value does nothing here.
				if (s == 0) {
					Utils.callPhone(mActivity, phone);
				}
			}
		});

	}

	@Override
	public ViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.item_logistics_list, viewGroup, false);
		ViewHolder1 vh1 = new ViewHolder1(view);
		return vh1;
	}

	@Override
	public void onBindViewHolder(ViewHolder1 viewHolder, int position) {
		LogisticsModel dModel = listD.get(position);

		// Only the first entry gets the circle marker.
		if (position == 0) {
			viewHolder.iv_circle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_circle.setVisibility(View.GONE);
		}

		viewHolder.tv_title.setText("" + dModel.getInfoContent());

		viewHolder.tv_operator.setText("操作员：" + dModel.getOperName());
		// The call icon is hidden first and shown again below only when a phone number exists, so
		// a recycled row never keeps the icon of an earlier entry.
		viewHolder.iv_call.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(dModel.getOperTel())) {
			viewHolder.tv_operator.setText("操作员：" + dModel.getOperName() + "   联系电话：" + dModel.getOperTel());

			// The tag carries the number to the click handler, which copies it into phone.
			viewHolder.iv_call.setTag(R.string.product_tag, dModel.getOperTel());
			viewHolder.iv_call.setVisibility(View.VISIBLE);
		}

		// Every "T" in infoTime becomes "-", so a time with a T separator shows a dash there.
		// infoTime must not be null.
		viewHolder.tv_time.setText("" + dModel.getInfoTime().replace("T", "-"));
	}

	@Override
	public int getItemCount() {
		return listD == null ? 0 : listD.size();
	}

	class ViewHolder1 extends RecyclerView.ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_operator;
		LinearLayout ll_point;
		ImageView iv_call;
		ImageView iv_circle;

		ViewHolder1(View view) {
			super(view);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_operator = (TextView) view.findViewById(R.id.tv_operator);
			ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
			iv_call = (ImageView) view.findViewById(R.id.iv_call);
			iv_circle = (ImageView) view.findViewById(R.id.iv_circle);

			iv_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phone = v.getTag(R.string.product_tag).toString();
					pw.shoPopWindow(v);
				}
			});
		}
	}

}
