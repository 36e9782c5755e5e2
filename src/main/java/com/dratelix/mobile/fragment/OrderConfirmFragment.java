/*
 * Drives an order confirmation screen: it loads the shopper's default delivery address and the
 * priced order for the cart IDs passed in, shows per-supplier orders in a list with totals, and
 * submits the order. getData fires two independent POSTs to the same app endpoint, each naming its
 * real target in a "URL" field. The address reply chains a third request that resolves the area
 * name, and the order reply fills the totals, coupon, gift and invoice rows. Coupon, invoice and
 * address choices are made in child fragments whose callbacks write back into shared fields, which
 * onClick then serializes into the save-order request.
 */
package com.dratelix.mobile.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.OrderConfirmAdatper;
import com.dratelix.mobile.http.AddressListProtocol;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.GetAreaByIdProtocol;
import com.dratelix.mobile.http.GetOrderConfirmProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.CashCouponModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 描述:订单确认页面
 */
public class OrderConfirmFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Cart IDs read from the "ids" argument; sent as CartIds when loading the order and again as
     * cartIDS when saving it.
     */
    private String ids = "";
    private LinearLayoutManager layoutManager;
    private Drawable drawableRight;
    private RecyclerView recycler_view;
    private OrderConfirmAdatper adatper;
    private TextView tv_contact,tv_phone,tv_address,tv_payment,tv_coupon;
    private TextView tv_paycontent,tv_invoice,tv_product_total,tv_deposit_total;
    private TextView tv_freight_total,tv_discount_total,tv_pay_total,tv_commit;
    private TextView tv_gift;
    private LinearLayout rl_address,rl_contact,rl_gift;
    private List<OrderModel> listSupplier = new ArrayList<>();
    private List<CashCouponModel> listCashCoupon = new ArrayList<>();
    private AddressListProtocol proAddress;
    private IResponseCallback<DataSourceModel<AddressModel>> cbAddress;
    private GetAreaByIdProtocol proArea;
    private IResponseCallback<DataSourceModel<AddressModel>> cbArea;
    private OrderModel orderModel = new OrderModel();
    /**
     * Set by onStart of both the address and the order requests and cleared by their
     * onSuccess/onFailure; while set, getData does nothing.
     */
    private boolean isBusy = false;
    private GetOrderConfirmProtocol proGetOrder;
    private IResponseCallback<DataSourceModel<OrderModel>> cbGetOrder;
    private CustomProtocol proSaveOrder;
    private IResponseCallback<DataSourceModel<String>> cbSaveOrder;
    /**
     * Index into the invoice name table, from 0 to 5; it is sent as InvoiceType and comes either
     * from the server reply or from the invoice picker.
     */
    private int invoiceType = 0;
    /**
     * Sum of every supplier order's total price from the last load; coupon discounts are
     * subtracted from it only for display.
     */
    private float total = 0;
    /**
     * Chosen coupon; kept across reloads so a reload can show it again, and cleared when the reply
     * carries no coupons.
     */
    private String giftTokenID = "";
    private String giftTokenName = "";
    private float giftBalance;
    /**
     * Chosen invoice ID and label, reapplied to tv_invoice after each reload so a reply without
     * invoice data keeps the earlier choice.
     */
    private String invoiceID = "";
    private String invoiceName = "";
    private String[] invoices = {"不开发票","电子发票","增值税专用发票","集中开票增值税专用发票",
            "集中开票增值税普通发票","增值税普通发票"};
    /**
     * Starts empty, so submitting is refused with a toast until a default address has been loaded.
     */
    private AddressModel addressModel = new AddressModel();
    /**
     * Remark maps rebuilt by getComment just before each submission.
     */
    private JSONObject objOrder = new JSONObject();
    private JSONObject objGoods = new JSONObject();
    /**
     * Created once and reused for every tap on the address or contact row, so each tap replaces
     * its arguments and back listener.
     */
    private AddressFragment addressFragment;

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_order_confirm;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        // Requires the fragment to have been created with arguments that include "ids".
        ids = getArguments().getString("ids");
        layoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
        // Arrow icon attached to the coupon row only when the order reply lists coupons.
        drawableRight = mActivity.getResources().getDrawable(R.drawable.arrow_right);
        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(layoutManager);
        tv_contact = (TextView)view.findViewById(R.id.tv_contact);
        tv_phone = (TextView)view.findViewById(R.id.tv_phone);
        tv_address = (TextView)view.findViewById(R.id.tv_address);
        tv_payment = (TextView)view.findViewById(R.id.tv_payment);
        tv_paycontent = (TextView)view.findViewById(R.id.tv_paycontent);
        tv_invoice = (TextView)view.findViewById(R.id.tv_invoice);
        tv_invoice.setOnClickListener(this);
        tv_coupon = (TextView)view.findViewById(R.id.tv_coupon);
        tv_product_total = (TextView)view.findViewById(R.id.tv_product_total);
        tv_deposit_total = (TextView)view.findViewById(R.id.tv_deposit_total);
        tv_freight_total = (TextView)view.findViewById(R.id.tv_freight_total);
        tv_discount_total = (TextView)view.findViewById(R.id.tv_discount_total);
        tv_pay_total = (TextView)view.findViewById(R.id.tv_pay_total);
        tv_commit = (TextView)view.findViewById(R.id.tv_commit);
        rl_address = (LinearLayout)view.findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        rl_contact = (LinearLayout)view.findViewById(R.id.rl_contact);
        rl_contact.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        rl_gift = (LinearLayout)view.findViewById(R.id.rl_gift);
        tv_gift = (TextView)view.findViewById(R.id.tv_gift);
        // The adapter gets the initial empty list; each order reply replaces it through setData.
        adatper = new OrderConfirmAdatper(mActivity,listSupplier);
        recycler_view.setAdapter(adatper);
        addressFragment = new AddressFragment();
    }

    @Override
    protected void initData() {
        // Builds the protocol objects and callbacks; getData and onClick use them, so they must
        // exist before either runs.
        proGetOrder = new GetOrderConfirmProtocol(mActivity,mActivity.okHttpClient);
        cbGetOrder = new IResponseCallback<DataSourceModel<OrderModel>>() {
            @Override
            public void onSuccess(DataSourceModel<OrderModel> result) {
                isBusy = false;
                // The reply carries the supplier orders in list, the order summary in temp, the
                // coupons in obj, the deposit in price, gift HTML in json, and the invoice ID and
                // type in message and info.
                listSupplier = result.list;
                orderModel = result.temp;
                listCashCoupon = (List<CashCouponModel>) result.obj;
                adatper.setData(listSupplier);
                adatper.notifyDataSetChanged();
                // Reset before summing so a reload does not add onto the previous total.
                total = 0;
                for(OrderModel model : listSupplier){
                    total += model.getTotalPrice();
                }
                // The goods subtotal excludes the deposit: supplier totals 120 and 80 give total
                // 200; with a price of 30 this shows 170, the deposit row shows +30 and the pay
                // row shows 200.
                tv_product_total.setText("￥"+Utils.formatMoney(""+(total - result.price),2));
                tv_pay_total.setText("￥"+Utils.formatMoney(""+total,2));
                tv_deposit_total.setText("+￥"+Utils.formatMoney(""+result.price,2));
                // When coupons exist, the row becomes tappable; a coupon chosen before the reload
                // is shown again and taken off the pay total, e.g. 200 minus 20 shows 180.
                if(listCashCoupon != null && listCashCoupon.size() > 0){
                    tv_coupon.setText("不使用优惠券");
                    tv_coupon.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    tv_coupon.setOnClickListener(OrderConfirmFragment.this::onClick);
                    if(!TextUtils.isEmpty(giftTokenName) && !TextUtils.isEmpty(giftTokenID)){
                        tv_coupon.setText(""+giftTokenName);
                        tv_discount_total.setText("-￥"+giftBalance);
                        tv_pay_total.setText("￥"+Utils.formatMoney(""+(total - giftBalance),2));
                    }
                }else{
                    // Without coupons any earlier choice is dropped, so the save request then
                    // sends an empty GiftTokenID.
                    giftTokenID = "";
                    giftTokenName = "";
                    giftBalance = 0;
                    tv_coupon.setText("不使用优惠券");
                    tv_discount_total.setText("-￥"+giftBalance);
                }
                if(!TextUtils.isEmpty(invoiceID) && !TextUtils.isEmpty(invoiceName)){
                    tv_invoice.setTag(R.string.product_tag,invoiceID);
                    tv_invoice.setText(""+invoiceName);
                }

                // The gift row stays hidden unless the reply has gift HTML.
                if(!TextUtils.isEmpty(result.json)){
                    tv_gift.setText(Html.fromHtml(result.json));
                    rl_gift.setVisibility(View.VISIBLE);
                }
                try{
                    // info is taken as an invoice type index; "1", for example, selects the second
                    // name and sets invoiceType to 1. Values outside 0 to 5 leave the current
                    // choice, and a non-numeric value throws and is ignored by the empty catch.
                    if(!TextUtils.isEmpty(result.message) && !TextUtils.isEmpty(result.info) ){
                        String[] invoiceNames = {"不开发票","电子发票","增值税专用发票","集中开票增值税专用发票",
                                "集中开票增值税普通发票","增值税普通发票"};
                        if(Integer.valueOf(result.info) >= 0 && Integer.valueOf(result.info) < 6){
                            invoiceID = result.message;
                            invoiceName = invoiceNames[Integer.valueOf(result.info)];
                            invoiceType = Integer.valueOf(result.info);
                            tv_invoice.setTag(R.string.product_tag,invoiceID);
                            tv_invoice.setText(""+invoiceName);
                        }
                    }
                }catch (Exception e){
                }
                // The dialog is hidden only after all fields are filled; a throw before this point
                // would leave it showing.
                LoadingD.hideDialog();
            }

            @Override
            public void onFailure(ErrorModel error) {
                isBusy = false;
                LoadingD.hideDialog();
                ToastCustom.show(mActivity,error.getRtnMsg()+"");
            }

            @Override
            public void onStart() {
                // Closes any dialog still showing before opening a new one.
                LoadingD.hideDialog();
                LoadingD.showDialog(mActivity);
                isBusy = true;
            }
        };

        proAddress = new AddressListProtocol(mActivity,mActivity.okHttpClient);
        cbAddress = new IResponseCallback<DataSourceModel<AddressModel>>() {
            @Override
            public void onSuccess(DataSourceModel<AddressModel> result) {
                isBusy = false;
                // With no list, nothing changes and the address fields keep their last values.
                if(result.list == null) return;
                for(AddressModel model : result.list){
                    // Each default entry overwrites the previous one, so if several are marked
                    // default the last one in the list is used.
                    if(model.isDefault()){
                        addressModel = model;
                        tv_contact.setText(""+model.getReceiveMan());
                        tv_phone.setText(""+model.getReceiveMobile());
                        // The street address is shown only after this area lookup returns, since
                        // cbArea prefixes the area name to it.
                        getArea(model.getReceiveAreaID());
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                isBusy = false;
            }

            @Override
            public void onStart() {
                isBusy = true;
            }
        };

        proArea = new GetAreaByIdProtocol(mActivity,mActivity.okHttpClient);
        cbArea = new IResponseCallback<DataSourceModel<AddressModel>>() {
            @Override
            public void onSuccess(DataSourceModel<AddressModel> result) {
                String area = result.message;
                // Uses the address saved in the address callback; the reply message holds the area
                // name.
                tv_address.setText(area+addressModel.getReceiveAddr());
            }

            @Override
            public void onFailure(ErrorModel error) {

            }

            @Override
            public void onStart() {

            }
        };

        // Saves the order; on success the reply message is passed on to the payment detail screen.
        proSaveOrder = new CustomProtocol(mActivity,mActivity.okHttpClient);
        cbSaveOrder = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> result) {
                LoadingD.hideDialog();
                Utils.jumpToPayDetail(mActivity,result.message,result.message);
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity,""+error.getRtnMsg());
            }

            @Override
            public void onStart() {
                LoadingD.hideDialog();
                LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected void getData() {
        // Skips both requests while either one is still running.
        if(isBusy) return;
        Map<String,String> map = new HashMap<>();
        // The real target goes in the "URL" field, and the request itself goes to the shared app
        // endpoint.
        map.put("URL","https://mcg.shop.example/User/ReceiverGet");
        map.put("SessionID",""+spUtils.getStringData("SessionID",""));
        proAddress.getData(1,"https://mcg.shop.example/App/AppRequestPost",map,cbAddress);

        Map<String,String> maps = new HashMap<>();
        maps.put("URL","https://mcg.shop.example/Order/GetOrder");
        maps.put("SessionID",""+spUtils.getStringData("SessionID",""));
        maps.put("CartIds",""+ids);
        proGetOrder.getData(1,"https://mcg.shop.example/App/AppRequestPost",maps,cbGetOrder);

    }

    @Override
    protected void setTitle(TextView v) {
        v.setText("订单确认");
    }

    @Override
    protected void setBack(TextView v) {
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if(view == tv_commit){//提交订单
            // The address check happens before remarks are collected and the request is built, so
            // a missing address sends nothing.
            if(TextUtils.isEmpty(addressModel.getReceiveAddr())){
                ToastCustom.show(mActivity,"请选择地址");
                return;
            }
            // Fills objOrder and objGoods before they are serialized into OrderRemarks and
            // ProductRemarks below. Both objects are rebuilt on every submission, so only the
            // current remarks are sent.
            getComment();
            Map<String,String> map = new HashMap<>();
            map.put("URL","https://mcg.shop.example/Order/SaveOrder");
            map.put("SessionID",""+spUtils.getStringData("SessionID",""));
            map.put("DeliveryTime","");
            // Empty when no coupon is chosen.
            map.put("GiftTokenID",""+giftTokenID);
            map.put("MemberReceiver[ID]",addressModel.getID());
            map.put("MemberReceiver[ReceiveMan]",addressModel.getReceiveMan());
            map.put("MemberReceiver[ReceiveAreaID]",addressModel.getReceiveAreaID());
            map.put("MemberReceiver[ReceiveAddr]",addressModel.getReceiveAddr());
            map.put("MemberReceiver[ReceiveMobile]",addressModel.getReceiveMobile());
            map.put("cartIDS",ids);
            // The invoice ID is read from the view tag, which both the load reply and the picker
            // set; if neither has set it, the ID is sent as an empty string.
            map.put("InvoiceID",tv_invoice.getTag(R.string.product_tag) == null ? "":""+tv_invoice.getTag(R.string.product_tag));
            map.put("InvoiceType",""+invoiceType);
            // The JSON objects are sent as their string form.
            map.put("OrderRemarks",""+objOrder);
            map.put("ProductRemarks",""+objGoods);
            map.put("SoureType","A");
            UtilsLog.d("发票类型==="+invoiceType);
            proSaveOrder.getData(1,"https://mcg.shop.example/App/AppRequestPost",map,cbSaveOrder);
        }else if(view == rl_address || view == rl_contact){
            Bundle bundle = new Bundle();
            bundle.putInt("type",1);
            // Passes type 1 to the address screen, which reuses the same instance each time.
            addressFragment.setArguments(bundle);
            addressFragment.setOnBackClick(new AddressFragment.OnBackClick() {
                @Override
                public void onBack() {
                    // Returning from the address screen reloads both the address and the order, so
                    // totals and the default address are refreshed.
                    getData();
                }
            });
            mActivity.changeFragment(addressFragment);
        }else if(view == tv_invoice){//发票信息
            InvoiceInformationFragment invoiceInformationFragment = new InvoiceInformationFragment();
            invoiceInformationFragment.setInvoiceCheck(new InvoiceInformationFragment.InvoiceCheck() {
                @Override
                public void backData(int type, String id, String name) {
                    // Updates the fields and the tag together, so the next reload and the next
                    // submission both see the new invoice.
                    invoiceID = id;
                    invoiceName = name;
                    tv_invoice.setTag(R.string.product_tag,id);
                    tv_invoice.setText(""+name);
                    String[] invoices = {"不开发票","电子发票","增值税专用发票","集中开票增值税专用发票",
                            "集中开票增值税普通发票","增值税普通发票"};
                    // The picker's type becomes the InvoiceType sent with the order.
                    invoiceType = type;
                }
            });
            mActivity.changeFragment(invoiceInformationFragment);
        }else if(view == tv_coupon){//优惠券
            CashCouponCheckFragment cashCouponCheckFragment = new CashCouponCheckFragment();
            // Passes the coupons from the latest order reply; the row only gets this listener when
            // that list is non-empty.
            cashCouponCheckFragment.setData(listCashCoupon);
            cashCouponCheckFragment.setOnChecked(new CashCouponCheckFragment.OnChecked() {
                @Override
                public void onCheck(String tokenID, String tokenName, float price) {
                    giftTokenID = tokenID;
                    giftBalance = price;
                    giftTokenName = tokenName;
                    tv_coupon.setText(""+tokenName);
                    tv_discount_total.setText("-￥"+price);
                    // Recomputes the pay total from the stored total, e.g. 200 minus a 50 coupon
                    // shows 150; the deposit and goods rows are unchanged.
                    tv_pay_total.setText("￥"+Utils.formatMoney(""+(total - price),2));

                }
            });
            mActivity.changeFragment(cashCouponCheckFragment);
        }
    }

    private void getArea(String areaID) {
        Map<String, String> mapAreas = new HashMap<>();
        // Only the area ID is sent, and it is called directly at the lookup URL instead of through
        // the shared app endpoint.
        mapAreas.put("AreaID", "" + areaID);
        proArea.getData(1, "https://mcg.shop.example/User/BaseAreaNameGetFromAreaID", mapAreas, cbArea);
    }

    /**
     * Reads remarks back from the adapter's current data, so text typed into the list rows is
     * captured at submit time.
     */
    private void getComment() {
        List<OrderModel> listOrder = adatper.getData();
        objOrder = new JSONObject();
        objGoods = new JSONObject();
        try{
            for(int i = 0;i < listOrder.size();i++){
                OrderModel orderForms = listOrder.get(i);
                if(!TextUtils.isEmpty(orderForms.getMemberRemark())){
                    // Orders without a remark are left out, so an empty object is sent when nobody
                    // typed a remark.
                    objOrder.put(""+orderForms.getID(),""+orderForms.getMemberRemark());
                }
                // Each order's product list must be non-null, or the exception ends collection
                // with whatever entries were already added.
                for(int j = 0;j < orderForms.getListData().size();j++){
                    ProductOrderModel ProductOrder = orderForms.getListData().get(j);
                    if(!TextUtils.isEmpty(ProductOrder.getRemark())){
                        // Keyed by product ID, so if two orders contain the same product the later
                        // remark replaces the earlier one.
                        objGoods.put(""+ProductOrder.getProductID(),""+ProductOrder.getRemark());
                    }
                }
            }
        }catch (Exception e){

        }
    }
}
