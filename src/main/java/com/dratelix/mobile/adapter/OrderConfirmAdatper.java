/*
 * Shows the order-confirmation list, one card per supplier order. Each card has a nested vertical
 * list of its products, a subtotal line and an editable remark for the seller. Each card builds
 * one OrderConfirmListAdatper when it is created, and binding only swaps that adapter's list. The
 * remark field is tagged with its position. Its TextWatcher writes every edit, cut to 45
 * characters, back into that OrderModel, so getData returns the orders with the remarks as typed.
 */
package com.dratelix.mobile.adapter;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.database.DBManager;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.view.PWCustomMiddle;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAdatper extends RecyclerView.Adapter<OrderConfirmAdatper.ViewHolder1> implements LQConstants {

	private MainActivity mActivity;
	private List<OrderModel> listD;
	private LayoutInflater inflater;

	private OnCheckChange oCChange;
	private int nums;
	private DBManager db;
	private Drawable draLQ, draOther;
	private PWCustomMiddle pw;

	public OrderConfirmAdatper(MainActivity activity, List<OrderModel> data) {
		this.mActivity = activity;
		this.listD = data;
		inflater = LayoutInflater.from(activity);
		db = DBManager.getInstance(mActivity);

		pw = new PWCustomMiddle(mActivity);

		// Both supplier badges are loaded once here and shared by every row in onBindViewHolder.
		draLQ = mActivity.getResources().getDrawable(R.drawable.detail_liqun);
		draOther = mActivity.getResources().getDrawable(R.drawable.noliqun);

		pw.setContent("提示", "确定移除商品吗?");
	}

	public void setData(List<OrderModel> data) {
		this.listD = data;
	}

	public void setOncheckChange(OnCheckChange onCheckChange) {
		this.oCChange = onCheckChange;
	}

	public List<OrderModel> getData() {
		return listD;
	}

	@Override
	public ViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.item_order_confirm, viewGroup, false);
		ViewHolder1 vh1 = new ViewHolder1(view);
		return vh1;
	}

	@Override
	public void onBindViewHolder(ViewHolder1 viewHolder, int position) {
		OrderModel orderModel = listD.get(position);
		// 优先 显示别名
		String name = orderModel.getSupplierDisplayName();
		if (TextUtils.isEmpty(name)) {
			name = orderModel.getSupplierName();
		}
		viewHolder.cb_top.setText("" + name);
		viewHolder.cb_top.setTag(R.string.product_tag, position);
		// The holder keeps its nested adapter; only its list is replaced with this order's
		// products.
		viewHolder.adatper.setData(orderModel.getListData());

		// The markup colours the count and the price: a total quantity of 2 and a price of 30.5
		// render as "共2件商品  小计：￥30.5", with 2 in grey and 30.5 in red.
		String num = "共" + "<font color = '#676767' font-weight= 'bold'>" + orderModel.getTotalQty() + "</font>"
				+ "件商品";
		num += "  小计：￥" + "<font color = '#e60012' font-weight= 'bold'>" + orderModel.getTotalPrice() + "</font>";
		viewHolder.tv_total_num.setText(Html.fromHtml(num));
		// This tag must be set before the setText below. setText fires the TextWatcher, which
		// reads the tag to store the remark; with the old tag, this text would be written into the
		// model of the row this holder showed before.
		viewHolder.tv_message_business.setTag(R.string.product_tag, position);
		viewHolder.tv_message_business.setText(orderModel.getMemberRemark());
		// The right-hand badge is draLQ when getIsLiQun() is true and draOther otherwise.
		viewHolder.cb_top.setCompoundDrawablesWithIntrinsicBounds(null, null,
				orderModel.getIsLiQun() ? draLQ : draOther, null);

	}

	@Override
	public int getItemCount() {
		return listD == null ? 0 : listD.size();
	}

	class ViewHolder1 extends RecyclerView.ViewHolder {
		TextView tv_name;
		LinearLayoutManager layoutManager;
		RecyclerView recycler_view;
		TextView tv_words_num_business;
		OrderConfirmListAdatper adatper;
		EditText tv_message_business;
		TextView cb_top;
		TextView tv_total_num;

		ViewHolder1(View view) {
			super(view);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
			cb_top = (TextView) view.findViewById(R.id.cb_top);
			tv_total_num = (TextView) view.findViewById(R.id.tv_total_num);
			tv_message_business = (EditText) view.findViewById(R.id.tv_message_business);
			tv_words_num_business = (TextView) view.findViewById(R.id.tv_words_num_business);

			tv_message_business.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					int currentNum = tv_message_business.getText().toString().length();
					// The remark limit is 45 characters. With 47 characters, leftnum is -2, the
					// counter shows "45/45", and the text is cut to its first 45 characters. That
					// setText fires the watcher again, which then shows "45/45".
					int leftnum = 45 - currentNum;
					tv_words_num_business.setText("" + (leftnum < 0 ? "45/" + 45 : currentNum + "/" + 45));
					if (leftnum < 0) {
						tv_message_business.setText(tv_message_business.getText().toString().substring(0, 45));
					}

					// Reads the position tagged in onBindViewHolder and saves the current text,
					// trimmed if needed, as that order's remark.
					int tag = Integer.valueOf(tv_message_business.getTag(R.string.product_tag).toString());
					listD.get(tag).setMemberRemark(tv_message_business.getText().toString());
				}
			});

			// A vertical layout stacks the order's products inside the card.
			layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
			recycler_view.setLayoutManager(layoutManager);

			// Created once per holder with an empty list; onBindViewHolder fills it through
			// setData.
			adatper = new OrderConfirmListAdatper(mActivity, new ArrayList<>());
			recycler_view.setAdapter(adatper);

		}
	}

	public interface OnCheckChange {
		void onCheckChange(boolean isAll, int type, float price, List<OrderModel> listGroup);
	}

}
