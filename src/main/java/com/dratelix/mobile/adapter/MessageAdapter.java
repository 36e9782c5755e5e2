/*
 * Feeds message rows to a ListView through BaseAdapter: title, subtitle, a time cut to 10
 * characters, and an icon loaded through BaseHttpClientRequest. getView reuses a row's ViewHolder
 * through the view tag. It binds every field again on each call, so a recycled row keeps nothing
 * from its earlier message.
 */
package com.dratelix.mobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.http.BaseHttpClientRequest;
import com.dratelix.mobile.model.MessageModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class MessageAdapter extends BaseAdapter implements LQConstants {
	private Context mContext;
	private List<MessageModel> mItems;
	private LayoutInflater inflater;
	private MainActivity mActivity;

	private int type = 1;

	public void setData(List<MessageModel> mItems) {
		this.mItems = mItems;
	}

	/**
	 * context must be a MainActivity, or the cast throws ClassCastException.
	 */
	public MessageAdapter(Context context, List<MessageModel> items, int type) {
		mItems = items;
		mContext = context;
		mActivity = (MainActivity) context;
		this.type = type;
		httpClientRequest = BaseHttpClientRequest.getInstance(mActivity);

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// mItems must not be null; size() is called on it directly.
		return mItems.size();
	}

	@Override
	public MessageModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID, so IDs shift when the list changes.
		return position;
	}

	private BaseHttpClientRequest httpClientRequest;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// A row is inflated and its views looked up only when the ListView offers no view to
		// reuse. The holder is stored as the view's tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();

			// With a null parent, the layout_* attributes on the item layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.item_message, null);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageModel mModel = mItems.get(position);

		holder.tv_title.setText("" + mModel.getTitle());
		holder.tv_content.setText("" + mModel.getStitle());

		// Only times at least 10 characters long are shown, cut to their first 10. Shorter or
		// empty times clear tv_time in this bind.
		if (!TextUtils.isEmpty(mModel.getIntime()) && mModel.getIntime().length() >= 10) {
			holder.tv_time.setText("" + mModel.getIntime().substring(0, 10));
		} else {
			holder.tv_time.setText("");
		}

		// Called on every bind, so a recycled row's icon is replaced with this message's icon.
		httpClientRequest.loadImage(holder.icon, mModel.getIcon(), 0, 0);

		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		ImageView icon;

	}

	private DeleteClick deleteClick;

	public void setDeleteClick(DeleteClick deleteClick) {
		this.deleteClick = deleteClick;
	}

	public interface DeleteClick {
		void onClick(int id);
	}
}
