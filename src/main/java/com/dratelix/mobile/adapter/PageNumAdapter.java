/*
 * Supplies page-number strings to an AdapterView, one TextView row per string. It uses the
 * view-holder pattern so that recycled rows skip inflation and view lookup. The constructor casts
 * its context to MainActivity, and ItemClick is stored for callers that want position callbacks.
 */
package com.dratelix.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.WebViewFragment;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class PageNumAdapter extends BaseAdapter implements LQConstants{
	private List<String> mItems;
	private Context mContext;
	private LayoutInflater inflater;
	private WebViewFragment wf;
	private  ItemClick itemClick;
	private MainActivity mActivity;

	public void setItemClick(ItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/**
	 * 创建接口
	 */
	public interface ItemClick {
		public void onClick(int position);
	}

	public PageNumAdapter(Context context, List<String> items) {
		mItems = items;
		mContext = context;
		// The cast throws ClassCastException if the context is not a MainActivity.
		mActivity=(MainActivity) mContext;
		inflater=(LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<String> items){
		this.mItems = items;
	}


	@Override
	public int getCount() {
		// mItems must be non-null here, because there is no null check.
		return mItems.size();
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs do not follow items when setData changes the
		// list.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String bean = mItems.get(position);
		ViewHolder holder;
		// A null convertView means there is no recycled row: inflate one and cache its TextView in
		// the tag; otherwise reuse the cached holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_page_num,null);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns a null entry into the text "null".
		holder.tv_num.setText(""+bean);
		return convertView;
	}

	public class ViewHolder{
		TextView tv_num;
	}
}
