/*
 * Lists suppliers, each with a count. When a row is tapped, the supplier ID stored as a string tag
 * on its text view is passed to the OnBackClick listener.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.InvoiceModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class InvoicePwAdatper extends RecyclerView.Adapter<InvoicePwAdatper.ViewHolder1> implements LQConstants {

	private MainActivity mActivity;
	private List<InvoiceModel> listD;
	private LayoutInflater inflater;

	public void setData(List<InvoiceModel> data) {
		this.listD = data;
	}

	public InvoicePwAdatper(MainActivity activity, List<InvoiceModel> data) {
		this.mActivity = activity;
		this.listD = data;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public ViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.item_invoice_pw_list, viewGroup, false);
		ViewHolder1 vh1 = new ViewHolder1(view);
		return vh1;
	}

	private OnBackClick onBackClick;

	public void setOnBackClick(OnBackClick onBackClick) {
		this.onBackClick = onBackClick;
	}

	@Override
	public void onBindViewHolder(ViewHolder1 viewHolder, int position) {
		InvoiceModel dModel = listD.get(position);

		// A supplier named "A" with num 3 shows "A (3)".
		viewHolder.tv_content.setText(dModel.getSupplierName() + " (" + dModel.getNum() + ")");
		// Stored as a String so the click handler can hand it on through toString().
		viewHolder.tv_content.setTag(R.string.product_tag, dModel.getSupplierID() + "");
	}

	@Override
	public int getItemCount() {
		return listD == null ? 0 : listD.size();
	}

	class ViewHolder1 extends RecyclerView.ViewHolder {
		TextView tv_content;

		ViewHolder1(View view) {
			super(view);
			tv_content = (TextView) view.findViewById(R.id.tv_content);

			tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener receives the supplier ID even though its parameter is named
					// InvoiceID. setOnBackClick must be called before any row is tapped.
					onBackClick.onBackClick(v.getTag(R.string.product_tag).toString());
				}
			});
		}
	}

	public interface OnBackClick {
		void onBackClick(String InvoiceID);
	}

}
