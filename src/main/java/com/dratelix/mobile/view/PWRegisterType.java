/*
 * Shows a drop-down list of procurement types anchored to a view the caller passes in, and reports
 * the tapped type's name and ID to the OnSuccess listener before closing. The inner adapter reads
 * the listCompaynType field on each bind. The window and ListView are built on the first show and
 * reused after that.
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
import com.dratelix.mobile.model.ProcurementTypeModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.ArrayList;
import java.util.List;

public class PWRegisterType extends LinearLayout implements View.OnClickListener,
		LQConstants {
	private MainActivity mActivity;
	private PopupWindow window;
	private View parent;
	private View view_top;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	private List<ProcurementTypeModel> listCompaynType = new ArrayList<ProcurementTypeModel>();
	private ListView listview;

	private OnSuccess oSuccess;

	public PWRegisterType(MainActivity mContext, View parent,
			List<ProcurementTypeModel> listCompaynType) {
		super(mContext);
		this.mActivity = mContext;
		this.parent = parent;
		this.listCompaynType = listCompaynType;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new MyAdapter();
	}

	/**
	 * Replaces the list reference. showPopAwindow reattaches the adapter on every call, which
	 * makes the ListView read the new list.
	 */
	public void setData(List<ProcurementTypeModel> listCompaynType) {
		this.listCompaynType = listCompaynType;
	}

	public interface OnSuccess {
		public void onClick(String category, String ID);
	}

	@Override
	public void onClick(View v) {
	}

	private class ViewHolder {
		TextView tv_content;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list must be non-null, because its size is read directly.
			return listCompaynType.size();
		}

		@Override
		public Object getItem(int position) {
			return listCompaynType.get(position);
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
			// Only the name is shown. The ID is looked up from the list at click time using the
			// position captured for this bind, so it reflects the list as it is when the row is
			// tapped.
			vh.tv_content.setText(listCompaynType.get(position).getName() + "");
			// Each bind replaces the old listener, so a recycled row reports the position it now
			// shows. oSuccess must be set before any tap.
			vh.tv_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					oSuccess.onClick(((TextView)v).getText().toString(), listCompaynType.get(position).getId());
					setDismiss();
				}
			});
			return convertView;
		}
	}

	/**
	 * Anchors to the given view rather than the stored parent, offset 10 pixels right and 10
	 * pixels down from the anchor's bottom-left corner.
	 */
	public void showPopAwindow(View view) {
		if (window == null) {
			View pop_view = View.inflate(mActivity, R.layout.pw_register_type,
					null);
			pop_view.setOnClickListener(this);
			listview = (ListView) pop_view.findViewById(R.id.listview);
			window = new PopupWindow(pop_view, UtilsDensity.dip2px(mActivity, 120),
					LayoutParams.WRAP_CONTENT);
		}
		// Setting the adapter on every show makes the list reread listCompaynType, which picks up
		// any list passed to setData.
		listview.setAdapter(adapter);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		window.showAsDropDown(view, 10, 10);
	}

	public void setSuccessClick(OnSuccess oSuccess) {
		this.oSuccess = oSuccess;
	}

	public void setDismiss() {
		if (window != null)
			window.dismiss();
	}
}
