/*
 * Shows one order's details and its actions. initView binds the views and builds two confirm
 * popups, initData pairs each request object with a callback, and getData asks for the order whose
 * id came in the arguments. The order callback keeps the returned rows and takes the first as the
 * order header. It fills the text fields, shows action buttons by order-state text, and starts an
 * area lookup whose callback adds the area name in front of the receive address. Cancel, confirm
 * receipt and buy again each post the session id and order id, and keep isBusy and a loading
 * dialog set while the call runs.
 */
package com.dratelix.mobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.OrderDetailAdatper;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.GetAreaByIdProtocol;
import com.dratelix.mobile.http.GetOrderDetailProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：订单详情
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener{
	//调用的网络
    private IResponseCallback<DataSourceModel<AddressModel>> cbArea;
    /**
     * Each request object here works with the callback field just above it; both are built in
     * initData, and each request object is used by a single request method below.
     */
    private GetAreaByIdProtocol proArea;
    private IResponseCallback<DataSourceModel<String>> cbDeleteOrder;
    private CustomProtocol proDeleteOrder;
    private IResponseCallback<DataSourceModel<String>> cbConfirmOrder;
    private CustomProtocol proConfirmOrder;
    private IResponseCallback<DataSourceModel<OrderModel>> cbGetOrder;
    private GetOrderDetailProtocol proGetOrder;
	private IResponseCallback<DataSourceModel<String>> cbAddCar;
	private CustomProtocol proAddCar;
	//控件
	private RecyclerView recycler_view;//订单商品列表
	private TextView tv_order_number;//订单编号
	private TextView tv_contact,tv_phone,tv_address,tv_invoice,tv_coupon,tv_order_status,tv_pay_time,tv_order_time;//订单状态
	private TextView tv_product_total,tv_deposit_total,tv_freight_total,tv_discount_total,tv_pay_total;//费用合计
	private TextView tv_supplier,tv_delivery_mode,tv_receive_time,tv_pay_order_number,tv_pay_type,tv_prompt_pay;//商品信息
	private TextView tv_weight,tv_arrears;//商品信息
	/**
	 * onSuccess only ever sets these buttons to VISIBLE, choosing them by order state; nothing in
	 * this class hides them again.
	 */
	private TextView tv_comment,tv_again,tv_goon,tv_check_logistics,tv_pay,tv_confirm_receipt,tv_cancle_order,tv_return_goods;//订单按钮
	private LinearLayout rl_address,rl_contact;
	//数据
	private OrderDetailAdatper adatper;
	private LinearLayoutManager layoutManager;
	private String ids = "";
	/**
	 * Read from the "orderid" argument in initView; sent as OrderID in every order request and
	 * passed on to the logistics and comment screens.
	 */
	private String orderId = "";// 从上一个页面拿过来的订单id
	/**
	 * Starts empty for the adapter and is replaced by the response list once the order loads.
	 */
	private List<OrderModel> listOrder = new ArrayList<>();
	/**
	 * After a load, holds the first response row, which carries the order-wide fields; until then
	 * it is a blank instance.
	 */
	private OrderModel om = new OrderModel();
	/**
	 * Set true in onStart and false on success or failure of the cancel, confirm-receipt and
	 * add-to-cart callbacks.
	 */
	private boolean isBusy = false;
	private PWCustomMiddle pwCancle,pwConfirm;
	
	@Override
	protected int initLayoutResources() {
		return R.layout.fragment_order_detail;
	}
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
	
	@Override
	protected void initView(View view) {
		// 上一个页面的信息
		orderId = getArguments().getString("orderid");
		// 设置列表
		layoutManager = new LinearLayoutManager(mActivity,
				LinearLayoutManager.VERTICAL, false);
		recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
		recycler_view.setLayoutManager(layoutManager);
		
		//订单状态
		tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
		//收货人
		tv_contact = (TextView) view.findViewById(R.id.tv_contact);
		//联系电话
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		//收货地址
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		//发票类型
		tv_invoice = (TextView) view.findViewById(R.id.tv_invoice);
		// Tapping the invoice text opens the e-invoice PDF when one is available; see onClick.
		tv_invoice.setOnClickListener(this);
		//优惠券名称
		tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
		//商品总额
		tv_product_total = (TextView) view.findViewById(R.id.tv_product_total);
		//运费总额
		tv_freight_total = (TextView) view.findViewById(R.id.tv_freight_total);
		//折扣金额
		tv_discount_total = (TextView) view.findViewById(R.id.tv_discount_total);
		//已付定金
		tv_deposit_total = (TextView) view.findViewById(R.id.tv_deposit_total);
		//支付总额
		tv_pay_total = (TextView) view.findViewById(R.id.tv_pay_total);
		//地址大框 联系人
		rl_address = (LinearLayout) view.findViewById(R.id.rl_address);
		// Address and contact rows get this listener, but onClick does nothing for them.
		rl_address.setOnClickListener(this);
		rl_contact = (LinearLayout) view.findViewById(R.id.rl_contact);
		rl_contact.setOnClickListener(this);
		//订单编号
		tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
		//下单时间
		tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
		//提货方式
		tv_delivery_mode = (TextView) view.findViewById(R.id.tv_delivery_mode);
		//供货商名称
		tv_supplier = (TextView) view.findViewById(R.id.tv_supplier);
		//收货时间
		tv_receive_time = (TextView) view.findViewById(R.id.tv_receive_time);
		//合计金额及支付状态
		tv_arrears = (TextView) view.findViewById(R.id.tv_arrears);
		//支付单号
		tv_pay_order_number = (TextView) view.findViewById(R.id.tv_pay_order_number);
		//支付方式
		tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
		//评论
		tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		//再次购买
		tv_again = (TextView) view.findViewById(R.id.tv_again);
		tv_again.setOnClickListener(this);
		//继续购买
		tv_goon = (TextView) view.findViewById(R.id.tv_goon);
		tv_goon.setOnClickListener(this);
		//查看物流
		tv_check_logistics = (TextView) view.findViewById(R.id.tv_check_logistics);
		tv_check_logistics.setOnClickListener(this);
		//确认收货
		tv_confirm_receipt = (TextView) view.findViewById(R.id.tv_confirm_receipt);
		tv_confirm_receipt.setOnClickListener(this);
		//取消订单
		tv_cancle_order = (TextView) view.findViewById(R.id.tv_cancle_order);
		tv_cancle_order.setOnClickListener(this);	
		//支付
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		//底部支付
		tv_prompt_pay = (TextView) view.findViewById(R.id.tv_prompt_pay);
		//货物总重量
		tv_weight = (TextView) view.findViewById(R.id.tv_weight);
		//付款时间
		tv_pay_time = (TextView) view.findViewById(R.id.tv_pay_time);
		//退货
		tv_return_goods = (TextView) view.findViewById(R.id.tv_return_goods);
		tv_return_goods.setOnClickListener(this);
		
		// The adapter holds the empty initial list; onSuccess hands it the real rows through
		// setData.
		adatper = new OrderDetailAdatper(mActivity, listOrder);
		recycler_view.setAdapter(adatper);
		
		pwCancle = new PWCustomMiddle(mActivity);
		pwCancle.setContent("提示", "确定要取消订单吗？");
		// Only position 0 of the popup cancels the order; any other position just closes it with
		// no request.
		pwCancle.setSuccessClick(new PWCustomMiddle.OnSuccess() {
			
			@Override
			public void onClick(int position) {
				if(position==0){
					orderDelete();
				}
			}
		});
		
		pwConfirm = new PWCustomMiddle(mActivity);
		pwConfirm.setContent("提示", "确认收货吗？");
		// As with cancel, only position 0 sends the confirm-receipt request.
		pwConfirm.setSuccessClick(new PWCustomMiddle.OnSuccess() {
			
			@Override
			public void onClick(int position) {
				if(position==0){
					confirmReceive();
				}
			}
		});
		
	}
	
	@Override
	protected void initData() {
		// 获取订单详情
		proGetOrder = new GetOrderDetailProtocol(mActivity, mActivity.okHttpClient);
		// Shows the loading dialog in onStart and hides it on success and failure, including the
		// early return for an empty result.
		cbGetOrder = new IResponseCallback<DataSourceModel<OrderModel>>() {
			
			@Override
			public void onSuccess(DataSourceModel<OrderModel> model) {
				LoadingD.hideDialog();
				// If the list is empty, the method returns here and every field keeps its layout
				// text.
				listOrder = model.list;// 订单中的商品
				if(listOrder.size()<1){
					return;
				}
				
				// om must be set before getArea, because the area callback reads
				// om.getReceiveAddr() when it arrives.
				om = listOrder.get(0);// 订单基本信息
				getArea(om.getReceiveAreaID());// 根据AreaId获取地址
				
				// The second argument is true only when the order has a pay time.
				adatper.setData(listOrder,TextUtils.isEmpty(om.getPayTime())?false : true);
				adatper.notifyDataSetChanged();
				
				// 设置价格
				try {
					// Amount due = product + freight − discount − out-of-stock add-on − already
					// paid, e.g. 100 + 10 − 5 − 2 − 20 = 83. A null or non-numeric value makes
					// Float.valueOf throw, and the catch then shows the raw product price.
					float price = Float.valueOf(om.getProductPrice())+Float.valueOf(om.getSendFee())-Float.valueOf(om.getDiscountMoney())-
							Float.valueOf(om.getOutStockAddPrice())-Float.valueOf(om.getPayMoney());
					tv_pay_total.setText("￥"+Utils.formatMoney(""+price, 2));
				} catch (Exception e) {
					tv_pay_total.setText("￥"+om.getProductPrice());
				}
				
				tv_product_total.setText("￥"+om.getProductPrice());
				//设置订单编号
				tv_order_number.setText(""+om.getOrderID());
				//设置时间
				tv_order_time.setText(""+UtilsDate.ConverLongToDate(""+Utils.getNumberFromString(om.getCreateTime()), "yyyy-MM-dd"));//下单时间
				tv_contact.setText(""+om.getReceiveMan());
				tv_phone.setText(""+om.getReceiveMobile());
				tv_order_status.setText(""+om.getOrderState());
				tv_supplier.setText(""+om.getSupplierName());
				// Receive-time type 0 shows the "no limit" text; any other type shows an empty
				// string.
				tv_receive_time.setText(""+(om.getReceiveTimeType()==0?"不限制":""));//收货时间
				// Shows the out-of-stock add-on amount, followed by a paid or unpaid suffix taken
				// from the boolean flag.
				tv_arrears.setText("合计金额：￥"+om.getOutStockAddPrice()+(om.getIsOutStockAddPricePay()?"(已支付)":"(未支付)"));
				// Invoice type is used directly as an index here, so it must be 0 to 5; index 1 is
				// the e-invoice label that onClick compares against.
				String s[] = {"不开发票","电子发票","增值税专用发票","集中开票增值税专用发票","集中开票增值税普通发票","增值税普通发票"};
				tv_invoice.setText(""+s[om.getInvoiceType()]);
				if(!TextUtils.isEmpty(om.getEInvoiceURL())){
					// The URL is stored as a view tag under the R.string.product_id key for
					// onClick to read; with no URL the tag stays unset.
					tv_invoice.setTag(R.string.product_id, ""+om.getEInvoiceURL());
				}
				tv_pay_order_number.setText(""+om.getOrderPayID());
				// The deposit comes from the response wrapper's price, not from the order row.
				tv_deposit_total.setText("￥"+Utils.formatMoney(""+model.price, 2));
				tv_freight_total.setText("￥"+om.getSendFee());
				tv_discount_total.setText("-￥"+om.getDiscountMoney());
				tv_prompt_pay.setText("共"+om.getProductCount()+"件商品，应付金额");
				tv_weight.setText("运费(总重："+om.getTotleWeight()+"kg)");
				
				// Pay time holds digits inside a string; getNumberFromString pulls them out before
				// formatting to seconds.
				if (!TextUtils.isEmpty(om.getPayTime())) {
					tv_pay_time.setText("付款时间："
							+ UtilsDate.formatDate(Utils.getNumberFromString(om
									.getPayTime()),
									"yyyy-MM-dd HH:mm:ss"));
					tv_pay_time.setVisibility(View.VISIBLE);
				} else {
					tv_pay_time.setVisibility(View.GONE);
				}
				
				//设置按钮
				if("已发货".equals(om.getOrderState())){
					tv_confirm_receipt.setVisibility(View.VISIBLE);
					tv_check_logistics.setVisibility(View.VISIBLE);
				} else if("已完成".equals(om.getOrderState())||"付款成功".equals(om.getOrderState())){
					tv_again.setVisibility(View.VISIBLE);
					tv_check_logistics.setVisibility(View.VISIBLE);
					tv_comment.setVisibility(View.VISIBLE);
					
					// Return goods is added only for completed or paid orders that actually have a
					// pay time.
					if(!TextUtils.isEmpty(om.getPayTime())){//已付款已完成
						tv_return_goods.setVisibility(View.VISIBLE);
					}
				} else if("已取消".equals(om.getOrderState())){
					// The "continue buying" button calls the same buyAgain as "buy again".
					tv_goon.setVisibility(View.VISIBLE);
				} else if("未付款".equals(om.getOrderState())){
					tv_pay.setVisibility(View.VISIBLE);
					tv_cancle_order.setVisibility(View.VISIBLE);
				} else if("已整单退货".equals(om.getOrderState())){
					tv_again.setVisibility(View.VISIBLE);
					tv_check_logistics.setVisibility(View.VISIBLE);
					tv_comment.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void onFailure(ErrorModel model) {
				LoadingD.hideDialog();
				ToastCustom.show(mActivity, ""+model.getRtnMsg());
			}
			
			@Override
			public void onStart() {
				LoadingD.showDialog(mActivity);
			}
		};
		
		//获取地区
		proArea = new GetAreaByIdProtocol(mActivity, mActivity.okHttpClient);
		cbArea = new IResponseCallback<DataSourceModel<AddressModel>>() {
			
			@Override
			public void onSuccess(DataSourceModel<AddressModel> model) {
				// model.message holds the area name, which goes in front of the street address
				// from om.
				String s = model.message;
				tv_address.setText(s+om.getReceiveAddr());
			}
			
			@Override
			public void onFailure(ErrorModel model) {
				ToastCustom.show(mActivity, ""+model.getRtnMsg());
			}
			
			// The area lookup runs without its own loading dialog.
			@Override
			public void onStart() {
				
			}
		};
		
		//删除订单
		proDeleteOrder = new CustomProtocol(mActivity, mActivity.okHttpClient);
		cbDeleteOrder = new IResponseCallback<DataSourceModel<String>>() {
			
			@Override
			public void onSuccess(DataSourceModel<String> model) {
				isBusy = false;
				LoadingD.hideDialog();
				// A cancelled order leaves this screen at once.
				mActivity.backFragment();
			}
			
			@Override
			public void onFailure(ErrorModel model) {
				isBusy = false;
				LoadingD.hideDialog();
				ToastCustom.show(mActivity, ""+model.getRtnMsg());
			}
			
			@Override
			public void onStart() {
				isBusy = true;
				LoadingD.showDialog(mActivity);
			}
		};
		
		//确认收货
		proConfirmOrder = new CustomProtocol(mActivity, mActivity.okHttpClient);
		cbConfirmOrder = new IResponseCallback<DataSourceModel<String>>() {
			
			@Override
			public void onSuccess(DataSourceModel<String> model) {
				// On success this only clears the busy flag and the dialog; the shown state and
				// buttons stay as loaded.
				isBusy = false;
				LoadingD.hideDialog();
			}
			
			@Override
			public void onFailure(ErrorModel model) {
				isBusy = false;
				LoadingD.hideDialog();
				ToastCustom.show(mActivity, ""+model.getRtnMsg());
			}
			
			@Override
			public void onStart() {
				isBusy = true;
				LoadingD.showDialog(mActivity);
			}
		};
		
		//再次购买是先添加到购物车
		proAddCar = new CustomProtocol(mActivity, mActivity.okHttpClient);
		cbAddCar = new IResponseCallback<DataSourceModel<String>>() {
			
			@Override
			public void onSuccess(DataSourceModel<String> model) {
				// On success, the order's items have been added to the cart on the server, so the
				// app moves to navigation index 3.
				isBusy = false;
				LoadingD.hideDialog();
				//跳转到购物车页面
				mActivity.navigationClick(3);
				
			}
			
			@Override
			public void onFailure(ErrorModel model) {
				isBusy = false;
				LoadingD.hideDialog();
				ToastCustom.show(mActivity, ""+model.getRtnMsg());
			}
			
			@Override
			public void onStart() {
				isBusy = true;
				LoadingD.showDialog(mActivity);
			}
		};
	}
	
	@Override
	protected void getData() {
		// 请求网络链接获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Every order request posts to one gateway address, with the real target in the "URL"
		// field and the session id stored in spUtils; pageNo and pageSize are sent as -1.
		map.put("URL", "https://mcg.shop.example/Order/GetOrderMasterList");
		map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
		map.put("pageNo", "-1");
		map.put("pageSize", "-1");
		map.put("OrderID", ""+orderId);
		// 调取网络请求，获取订单数据
		proGetOrder.getData(1, "https://mcg.shop.example/App/AppRequestPost", map, cbGetOrder);
	}

	@Override
	protected void setTitle(TextView tv_title) {
		tv_title.setText("订单详情");
	}

	@Override
	protected void setBack(TextView tv_back_white) {
		tv_back_white.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Empty branch, so taps on these two rows do nothing.
		if(v==rl_address||v==rl_contact){//地址和联系人点击不做处理
		}else if(v==tv_comment){//评论
			comment();
		}else if(v==tv_again){//再次购买
			buyAgain();
		}else if(v==tv_pay){//支付
			// Payment opens through Utils.jumpToPayDetail with the order id and an empty second
			// argument.
			Utils.jumpToPayDetail(mActivity, orderId,"");
		}else if(v==tv_goon){//继续购买
			buyAgain();
		}else if(v==tv_check_logistics){//查看物流
			lookLogist();
		}else if(v==tv_confirm_receipt){//确认收货
			pwConfirm.shoPopWindow(v);
		}else if(v==tv_cancle_order){//取消订单
			pwCancle.shoPopWindow(v);
		}else if(v==tv_return_goods){//申请退货
			// Return goods sends the whole order header om as a Serializable under "model".
			ReturnGoodsFragment fragment = new ReturnGoodsFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", om);
			fragment.setArguments(bundle);
			mActivity.changeFragment(fragment);
		}else if(v==tv_invoice){//查看电子发票
			// Acts only when the invoice label is the e-invoice one (type 1). A missing or empty
			// URL tag, meaning no e-invoice yet, shows a toast and returns.
			if("电子发票".equals(tv_invoice.getText().toString())){
				if(tv_invoice.getTag(R.string.product_id)==null||TextUtils.isEmpty(tv_invoice.getTag(R.string.product_id).toString())){
					ToastCustom.show(mActivity,"请在商品收到后再查看发票!");
					return;
				}
				if(tv_invoice.getTag(R.string.product_id)!=null){
					PDFFragment fragment = new PDFFragment();
					fragment.setFilePath(""+tv_invoice.getTag(R.string.product_id).toString());
					mActivity.changeFragment(fragment);
				}
			}
		}
	}
	
	/**
	 * 获取地址
	 * @param areaId
	 */
	private void getArea(String areaId) {	
        Map<String, String> map = new HashMap<String, String>();
        // String concatenation turns a null area id into the text "null" instead of failing.
        map.put("AreaID", ""+areaId);
        proArea.getData(1, "https://mcg.shop.example/User/BaseAreaNameGetFromAreaID", map, cbArea);
	}
	
	/**
	 * 取消订单
	 */
	private void orderDelete(){
        // Cancel uses the order-delete target through the same gateway; success pops the fragment
        // in cbDeleteOrder.
        Map<String, String> map = new HashMap<String, String>();
        map.put("URL", "https://mcg.shop.example/Order/OrderMasterDel");
        map.put("SessionID", ""+spUtils.getStringData("SessionID", ""));
        map.put("OrderID", ""+orderId);
		
		proDeleteOrder.getData(1, "https://mcg.shop.example/App/AppRequestPost", map, cbDeleteOrder);
	}
	
	/**
	 * 确认收货
	 */
	private void confirmReceive(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("URL", "https://mcg.shop.example/Order/OrderReceived");
        map.put("SessionID", ""+spUtils.getStringData("SessionID", ""));
        map.put("OrderID", ""+orderId);
		
		proConfirmOrder.getData(1, "https://mcg.shop.example/App/AppRequestPost", map, cbConfirmOrder);
	}
	
	/**
	 * 查看物流
	 */
	private void lookLogist(){
		// Sends both the order id and the supplier name from om; before a load the supplier is
		// whatever the blank om returns.
		LogisticsFragment fragment = new LogisticsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderid", ""+orderId);
		bundle.putString("supplier", ""+om.getSupplierName());
		fragment.setArguments(bundle);
		mActivity.changeFragment(fragment);
	}
	
	/**
	 * 再次购买
	 */
	private void buyAgain(){
		// Asks the server to add this order's items to the cart; cbAddCar switches screens only
		// after the server accepts.
		Map<String, String> map = new HashMap<String, String>();
		map.put("URL", "https://mcg.shop.example/Cart/AddCartByOrder");
		map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
		map.put("OrderID", orderId);

		proAddCar.getData(1, "https://mcg.shop.example/App/AppRequestPost", map, cbAddCar);
	}
	
	/**
	 * 评论
	 */
	private void comment(){
		// The comment screen gets only the order id, under the same "orderid" key this fragment
		// reads.
		CommentFragment fragment = new CommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderid", orderId);
		fragment.setArguments(bundle);
		mActivity.changeFragment(fragment);
	}
	
	
	/**
	 * 支付
	 */
	private void pay(){
		// Opens the pay screen with the order id under "orderid".
		PayDetailFragment fragment = new PayDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderid", orderId);
		fragment.setArguments(bundle);
		mActivity.changeFragment(fragment);
	}
}
