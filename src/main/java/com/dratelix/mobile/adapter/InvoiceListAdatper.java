/*
 * Shows invoiceable deposit orders as RecyclerView rows, each with a horizontal inner list of its
 * products and an optional checkbox. onBindViewHolder fills a row from the DepositModel at its
 * position and tags the checkbox with that position. A checkbox click reads the tag back, stores
 * the checked state on that model and calls the OKClick listener. The checkboxes show only when
 * the list was last given through setData(data, true); the constructor and the one-argument
 * setData leave them hidden.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.DepositModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;

import java.util.List;

public class InvoiceListAdatper extends RecyclerView.Adapter<InvoiceListAdatper.ViewHolder1> implements LQConstants {

	private MainActivity mActivity;
	private List<DepositModel> listD;
	private LayoutInflater inflater;

	private LinearLayoutManager layoutManager;

	private OKClick okClick;
	private boolean showCB = false;

	public void setOKClick(OKClick okClick) {
		this.okClick = okClick;
	}

	/**
	 * Replaces the list and hides the checkboxes from the next bind on; it sends no change
	 * notification itself.
	 */
	public void setData(List<DepositModel> data) {
		this.showCB = false;
		this.listD = data;
	}

	public void setData(List<DepositModel> data, boolean isShow) {
		this.showCB = isShow;
		this.listD = data;
	}

	public List<DepositModel> getData() {
		return listD;
	}

	public InvoiceListAdatper(MainActivity activity, List<DepositModel> data) {
		this.mActivity = activity;
		this.listD = data;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public ViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.item_invoice_list, viewGroup, false);
		ViewHolder1 vh1 = new ViewHolder1(view);
		return vh1;
	}

	@Override
	public void onBindViewHolder(ViewHolder1 viewHolder, int position) {
		DepositModel dModel = listD.get(position);

		// Shows the item count and the paid amount: a model with 3 products and price 59.9 shows
		// "共3件商品 实付金额：￥59.9".
		viewHolder.tv_price.setText("共" + dModel.getProductCount() + "件商品 实付金额：￥" + dModel.getProductPrice());

		viewHolder.tv_order_time.setText("下单时间："+UtilsDate.ConverLongToDate(Utils.getNumberFromString(dModel.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
		viewHolder.tv_order_logistics.setText("" + dModel.getSupplierName());
		viewHolder.tv_order_status.setText("剩余开票时间" + dModel.getRemainingInvoiceTime() + "天");

		// A new inner adapter is built on every bind, so a recycled row shows only this order's
		// products.
		InvoiceListGoodsAdatper adatper = new InvoiceListGoodsAdatper(mActivity, dModel.getListProduct());
		viewHolder.recycler_view.setAdapter(adatper);

		// The tag is set before setChecked so the click handler finds this row's model. setChecked
		// alone does not fire the click listener, so binding never writes back to the list.
		viewHolder.cb_top.setTag(R.string.product_tag, position);
		viewHolder.cb_top.setChecked(dModel.isCheck());

		if (showCB) {
			viewHolder.cb_top.setVisibility(View.VISIBLE);
		} else {
			viewHolder.cb_top.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return listD == null ? 0 : listD.size();
	}

	class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView tv_order_logistics;
		TextView tv_order_time;
		TextView tv_order_status;
		TextView tv_price;
		RecyclerView recycler_view;
		CheckBox cb_top;

		ViewHolder1(View view) {
			super(view);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
			tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
			tv_order_logistics = (TextView) view.findViewById(R.id.tv_order_logistics);
			recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
			cb_top = (CheckBox) view.findViewById(R.id.cb_top);

			cb_top.setOnClickListener(this);
			// Each holder builds its own horizontal layout manager and also stores it in the
			// adapter's shared layoutManager field, which keeps only the one created last.
			layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
			recycler_view.setLayoutManager(layoutManager);
		}

		@Override
		public void onClick(View v) {
			if (v == cb_top) {
				// The tag holds the Integer position set in onBindViewHolder, turned back into an
				// int through its string form.
				int tag = Integer.valueOf(cb_top.getTag(R.string.product_tag).toString());
				listD.get(tag).setCheck(cb_top.isChecked());
				// setOKClick must have been called before any checkbox is clicked.
				okClick.okClick();
			}
		}

	}

	public interface OKClick {
		public void okClick();
	}
}
