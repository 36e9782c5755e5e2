/*
 * Shows a drop-down list of areas under the parent view and reports the tapped area's name and ID
 * to the OnSuccess listener. The inner adapter reads the shared listData field on each bind, so
 * setData only swaps that reference and asks the adapter to redraw. The ListView and window are
 * built on the first showPopAwindow call. Each row stores its area ID as a string tag, which the
 * row's click listener reads back.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.ArrayList;
import java.util.List;

public class PWRegisterArea extends LinearLayout implements View.OnClickListener,
		LQConstants {
	private MainActivity mActivity;
	private PopupWindow window;
	private View parent;
	private View view_top;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	private List<AddressModel> listData = new ArrayList<AddressModel>();
	private ListView listview;

	private OnSuccess oSuccess;

	public PWRegisterArea(MainActivity mContext, View parent,
			List<AddressModel> listData) {
		super(mContext);
		this.mActivity = mContext;
		this.parent = parent;
		this.listData = listData;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new MyAdapter();
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
	 * to that list appear on the next redraw.
	 */
	public void setData(List<AddressModel> listData) {
		this.listData = listData;

		adapter.notifyDataSetChanged();
	}

	public interface OnSuccess {
		public void onClick(String AreaName, String area_id);
	}

	/**
	 * The root view is registered with this listener, but taps on it are ignored. Selection
	 * happens only through the per-row listeners set in the adapter.
	 */
	@Override
	public void onClick(View v) {
	}

	private class ViewHolder {
		TextView tv_content;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so setData(null) shows no rows.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_register_type, null);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Appending "" turns the value into a String, so a null name shows as "null". The ID
			// is stored as the view's tag, so the click listener needs no position lookup.
			vh.tv_content.setText(listData.get(position).getAreaName() + "");
			vh.tv_content.setTag(listData.get(position).getID() + "");
			// A fresh listener is set on each bind. oSuccess is used directly, so setSuccessClick
			// must be called before a row is tapped.
			vh.tv_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					oSuccess.onClick(((TextView)v).getText().toString(),v.getTag().toString());
					setDismiss();
				}
			});
			return convertView;
		}
	}

	public void showPopAwindow() {
		if (window == null) {
			View view = View.inflate(mActivity, R.layout.pw_register_type, null);
			view.setOnClickListener(this);
			listview = (ListView) view.findViewById(R.id.listview);
			listview.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_frame_blue_center_gray));
			// The width comes from UtilsDensity.dip2px for 120, and the height follows the list's
			// content.
			window = new PopupWindow(view, UtilsDensity.dip2px(mActivity, 120),
					LayoutParams.WRAP_CONTENT);
		}
		listview.setAdapter(adapter);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		window.showAsDropDown(parent);
	}

	public void setSuccessClick(OnSuccess oSuccess) {
		this.oSuccess = oSuccess;
	}

	public void setDismiss() {
		if (window != null)
			window.dismiss();
	}
}
