/*
 * Lists one order's products as icons with names; tapping an icon opens GoodDetailFragment in
 * MainActivity for that product. onBindViewHolder loads the small image and tags the icon with the
 * product ID as a string. The click handler reads that tag into the fragment's "id" argument.
 */
package com.dratelix.mobile.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class InvoiceListGoodsAdatper extends RecyclerView.Adapter<InvoiceListGoodsAdatper.ViewHolder1>
		implements LQConstants {

	private MainActivity mActivity;
	private List<ProductOrderModel> listD;
	private LayoutInflater inflater;

	public void setData(List<ProductOrderModel> data) {
		this.listD = data;
	}

	public InvoiceListGoodsAdatper(MainActivity activity, List<ProductOrderModel> data) {
		this.mActivity = activity;
		this.listD = data;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public ViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.item_invoice_list_product, viewGroup, false);
		ViewHolder1 vh1 = new ViewHolder1(view);
		return vh1;
	}

	@Override
	public void onBindViewHolder(ViewHolder1 viewHolder, int position) {
		ProductOrderModel dModel = listD.get(position);
		GlideUtil.loadSmall(mActivity, dModel.getImage2(), viewHolder.iv_icon);
		viewHolder.tv_name.setText("" + dModel.getDisplayName());
		// Appending "" stores the ID as a String, which the click handler forwards unchanged.
		viewHolder.iv_icon.setTag(R.string.product_tag, dModel.getProductID() + "");
	}

	@Override
	public int getItemCount() {
		return listD == null ? 0 : listD.size();
	}

	class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView iv_icon;
		TextView tv_name;

		ViewHolder1(View view) {
			super(view);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			iv_icon.setOnClickListener(this);

			// Names are hidden whenever the list holds more than one product, leaving only icons.
			// The check runs when a holder is created, so it uses the list size at that moment,
			// and listD must not be null then.
			if (listD.size() > 1) {
				tv_name.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			if (v == iv_icon) {
				GoodDetailFragment fragment = new GoodDetailFragment();
				Bundle b = new Bundle();
				// For a tag "1024" the fragment receives the argument "id" = "1024".
				b.putString("id", v.getTag(R.string.product_tag) + "");
				fragment.setArguments(b);
				mActivity.changeFragment(fragment, false);
			}
		}
	}

}
