/*
 * Builds the account ("my") screen: it shows the logged-in member's name, company, avatar,
 * fund-account balance and order counts, and opens a child screen for each menu entry. initView
 * binds the views and creates the child fragments once, and initData builds three request/callback
 * pairs and registers a logout receiver. onResume starts the chain when the stored session differs
 * from the loaded profile. The profile request always fires the balance and order-count requests
 * after it, whether it succeeds or fails. The isBusy flag and the pendingCalls counter stop a new
 * profile load until those two follow-up requests have both finished.
 */
package com.dratelix.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratelix.mobile.R;
import com.dratelix.mobile.application.MyApplication;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.InformationProtocol;
import com.dratelix.mobile.http.OrderCountProtocol;
import com.dratelix.mobile.http.UserAmountProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.OrderCountModel;
import com.dratelix.mobile.model.UserModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.view.RoundImageView;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的fragment
 */

public class MyFragment extends BaseFragment implements LQConstants,View.OnClickListener{
    private TextView tv_contact;
    private TextView tv_company;
    private TextView tv_name;
    private TextView tv_setting;//设置
    private TextView tv_all_order;//全部订单
    private TextView tv_pending_payment;//待支付状态
    private TextView tv_tobe_shipped;//待发货状态
    private TextView tv_tobe_received;//待收货状态
    private LinearLayout ll_collection;//我的收藏
    private TextView tv_after_sale;//售后服务
    private LinearLayout ll_deposit;//我的预存
    private LinearLayout ll_purchase;//采购列表
    private LinearLayout ll_address;//地址管理
    private LinearLayout ll_coupuon;//优惠卷
    private LinearLayout ll_help;//帮助中心
    private TextView tv_money;//余额
    private LinearLayout ll_invoice;//账单
    private TextView tv_no_pay;//未支付
    private TextView tv_no_receive;//未收货
    private TextView tv_shipped;//待发货数量
    private TextView tv_kefu;
    /**
     * Each child fragment below is created once in initView and reused on every click, so any
     * state a child keeps carries over between visits.
     */
    private SettingFragment settingFragment;
    private OrderListFragment orderListFragment;
    private FavoriteFragment favoriteFragment;
    private AfterSalesFragment afterSalesFragment;
    private DepositFragment depositFragment;//我的预存
    private PurchaseFragment purchaseFragment;//采购单
    private AddressFragment addressFragment;//地址管理
    private  CashCouponFragment cashCouponFragment;//优惠券
    private AccountFragment accountFragment;//资金账户
    private HelpFragment helpFragment;//帮助
    private InvoiceFragment incoiceFragment;//账单
    private RoundImageView iv_icon;
    private  LinearLayout ll_kefu;

    /**
     * Each protocol is paired with the callback under it; initData builds all three pairs, and
     * getData, getAmount and getOrderCount send them.
     */
    private InformationProtocol proGetData;
    private IResponseCallback<DataSourceModel<UserModel>> cbGetData;
    /**
     * Holds the last loaded profile; onResume compares its session id with the stored SessionID to
     * decide whether to reload.
     */
    private UserModel userModel;
    private UserAmountProtocol proAmount;
    private IResponseCallback<DataSourceModel<String>> cbAmount;
    private OrderCountProtocol proOrderCount;
    private IResponseCallback<DataSourceModel<OrderCountModel>> cbOrderCount;

    /**
     * Shared by the profile, balance and order-count requests. It is set in each onStart and
     * cleared on success or failure, once no follow-up request is still pending.
     */
    private boolean isBusy = false;
    /**
     * Counts how many of the two follow-up requests (balance and order count) are still
     * outstanding; the profile callback sets it to 2 before sending them.
     */
    private int pendingCalls = 0;

    /**
     * One Bundle is reused for every order-tab click, so its "type" value is overwritten each time
     * rather than a new Bundle being built.
     */
    private Bundle orderArguments = new Bundle();//设置订单状态过慮条件的数据

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_my;
    }

    @Override
    protected void setBack(TextView tvBack) {

    }

    @Override
    protected void setTitle(TextView tvTitle) {
    }

    /**
     * Binds each view, makes this fragment the click handler for every tappable view, and creates
     * the child fragments that onClick switches to. The three count labels get no listener.
     */
    @Override
    protected void initView(View view) {
        tv_contact = (TextView)view.findViewById(R.id.tv_contact);
        tv_company = (TextView)view.findViewById(R.id.tv_company);
        tv_name = (TextView)view.findViewById(R.id.tv_name);
        iv_icon = (RoundImageView)view.findViewById(R.id.iv_icon);
        iv_icon.setRectAdius(90);
        tv_setting = (TextView)view.findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        tv_all_order = (TextView)view.findViewById(R.id.tv_all_order);
        tv_all_order.setOnClickListener(this);
        tv_pending_payment = (TextView)view.findViewById(R.id.tv_pending_payment);
        tv_pending_payment.setOnClickListener(this);
        tv_tobe_shipped = (TextView)view.findViewById(R.id.tv_tobe_shipped);
        tv_tobe_shipped.setOnClickListener(this);
        tv_tobe_received = (TextView)view.findViewById(R.id.tv_tobe_received);
        tv_tobe_received.setOnClickListener(this);
        ll_collection = (LinearLayout)view.findViewById(R.id.ll_collection);
        ll_collection.setOnClickListener(this);
        tv_after_sale = (TextView)view.findViewById(R.id.tv_after_sale);
        tv_after_sale.setOnClickListener(this);

        ll_deposit = (LinearLayout)view.findViewById(R.id.ll_deposit);
        ll_deposit.setOnClickListener(this);
        ll_purchase = (LinearLayout)view.findViewById(R.id.ll_purchase);
        ll_purchase.setOnClickListener(this);
        ll_address = (LinearLayout)view.findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
        ll_coupuon = (LinearLayout)view.findViewById(R.id.ll_coupuon);
        ll_coupuon.setOnClickListener(this);
        ll_help = (LinearLayout)view.findViewById(R.id.ll_help);
        ll_help.setOnClickListener(this);
        tv_money = (TextView)view.findViewById(R.id.tv_money);
        tv_money.setOnClickListener(this);
        ll_invoice = (LinearLayout)view.findViewById(R.id.ll_invoice);
        ll_invoice.setOnClickListener(this);
        tv_no_pay = (TextView)view.findViewById(R.id.tv_no_pay);
        tv_no_receive = (TextView)view.findViewById(R.id.tv_no_receive);
        tv_shipped = (TextView)view.findViewById(R.id.tv_shipped);
        tv_kefu = (TextView)view.findViewById(R.id.tv_kefu);
        tv_kefu.setOnClickListener(this);
        ll_kefu = (LinearLayout)view.findViewById(R.id.ll_kefu);
        ll_kefu.setOnClickListener(this);

        settingFragment = new SettingFragment();
        orderListFragment = new OrderListFragment();
        favoriteFragment = new FavoriteFragment();
        afterSalesFragment = new AfterSalesFragment();
        depositFragment = new DepositFragment();
        purchaseFragment = new PurchaseFragment();
        addressFragment = new AddressFragment();
        cashCouponFragment = new CashCouponFragment();
        accountFragment = new AccountFragment();
        helpFragment = new HelpFragment();
        incoiceFragment = new InvoiceFragment();
    }

    /**
     * Must run before any request: getData, getAmount and getOrderCount use the protocols and
     * callbacks built here, and onDestroy expects the receiver registered here.
     */
    @Override
    protected void initData() {
        receiveLoginChange();
        proGetData = new InformationProtocol(mActivity,true,mActivity.okHttpClient);
        cbGetData = new IResponseCallback<DataSourceModel<UserModel>>() {
            @Override
            public void onSuccess(DataSourceModel<UserModel> data) {
                LoadingD.hideDialog();
                userModel = data.temp;
                if(userModel != null){
                    // Stamps the stored session onto the model, so onResume sees a match and skips
                    // reloading until the session changes.
                    userModel.setSessionId(spUtils.getStringData("SessionID",""));
                    // The display name falls back from link man to mobile to real name; a null
                    // result shows as an empty string.
                    String name = userModel.getLinkMan();
                    if(TextUtils.isEmpty(name)){
                        name = userModel.getMobile();
                    }
                    if(TextUtils.isEmpty(name)){
                        name = userModel.getMemberRealName();
                    }
                    tv_contact.setText(name == null ? "" : name);
                    if(TextUtils.isEmpty(userModel.getCompanyName())){
                        tv_company.setVisibility(View.INVISIBLE);
                    }else{
                        tv_company.setVisibility(View.VISIBLE);
                    }
                    // The text is set even when the company name is empty, but the view is then
                    // INVISIBLE, which keeps its layout space.
                    tv_company.setText("公司:" + userModel.getCompanyName());
                    if(!TextUtils.isEmpty(userModel.getHeadImage())){
                        GlideUtil.load(mActivity,userModel.getHeadImage(),iv_icon, R.drawable.logo_old);
                    }
                    // The avatar URL is saved to preferences so onResume can reload it without a
                    // fresh profile request.
                    spUtils.setStringData("headimage", userModel.getHeadImage());
                }
                // The busy flag is cleared here and pendingCalls reset before the two follow-ups
                // start; each follow-up's onStart then sets isBusy back to true.
                isBusy = false;
                pendingCalls = 2;
                getAmount();
                getOrderCount();
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                isBusy = false;
                // Failure still fetches balance and counts, so those figures refresh even when the
                // profile request fails.
                pendingCalls = 2;
                getAmount();
                getOrderCount();
            }

            @Override
            public void onStart() {
                isBusy = true;
            }
        };

        proAmount = new UserAmountProtocol(mActivity,true,mActivity.okHttpClient);
        cbAmount = new IResponseCallback<DataSourceModel<String>>(){

            @Override
            public void onSuccess(DataSourceModel<String> data) {
                tv_money.setText("资金账户：￥" + (data.info == null?"0.0":data.info));
                // Pre-decrement: after the first of two replies pendingCalls is 1, so isBusy stays
                // true; after the second it is 0, so isBusy becomes false.
                isBusy = --pendingCalls > 0;
            }

            @Override
            public void onFailure(ErrorModel model) {
                isBusy = --pendingCalls > 0;
            }

            @Override
            public void onStart() {
                isBusy = true;
            }
        };

        proOrderCount = new OrderCountProtocol(mActivity,true,mActivity.okHttpClient);
        cbOrderCount = new IResponseCallback<DataSourceModel<OrderCountModel>>() {
            @Override
            public void onSuccess(DataSourceModel<OrderCountModel> data) {
                // A null payload leaves the three count labels showing their previous values.
                if(data.temp != null){
                    tv_no_pay.setText(""+data.temp.getNoPayOrder());
                    // The to-receive figure is the not-received count minus the not-out-of-stock
                    // count, clamped at zero. For example, 5 and 2 show 3, while 1 and 3 give -2,
                    // which shows 0.
                    int quhuo = data.temp.getNoReceivedOrder() - data.temp.getNoOutStockOrder();
                    tv_no_receive.setText(""+(quhuo < 0? 0:quhuo));
                    tv_shipped.setText(""+data.temp.getNoOutStockOrder());
                }
                // Same countdown as the balance callback; whichever of the two finishes last
                // clears isBusy.
                isBusy = --pendingCalls > 0;
            }

            @Override
            public void onFailure(ErrorModel model) {
                isBusy = --pendingCalls > 0;
            }

            @Override
            public void onStart() {
                isBusy = true;
            }
        };
    }

    /**
     * On every resume, a missing session clears the labels and sends the user to login. Otherwise
     * the profile is reloaded when none is loaded or the session id changed, but only if mActivity
     * reports this fragment as the one shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        String fsessionId = spUtils.getStringData("SessionID","");
        if(TextUtils.isEmpty(fsessionId)){
            tv_company.setText("单位名称");
            tv_contact.setText("用户名称");
            mActivity.changeFragment(new LoginFragment());
        }else if((userModel == null || !fsessionId.equals(userModel.getSessionId()))&& getClass().getSimpleName().equals(mActivity.showFragment)){
            getData();
        }
        // The saved avatar is reapplied on each resume whether or not a reload happened; the
        // iv_icon null check covers a resume before initView has run.
        String heandImage = spUtils.getStringData("headimage");
        if(!TextUtils.isEmpty(heandImage)&&iv_icon!=null){
            GlideUtil.load(mActivity,heandImage,iv_icon, R.drawable.logo_old);
        }
    }

    /**
     * Returns without sending while a profile or follow-up request is in flight, or when there is
     * no session. Otherwise it posts to the shared AppRequestPost endpoint, with the real target
     * path passed in the "URL" parameter.
     */
    @Override
    protected void getData() {
        if(isBusy || TextUtils.isEmpty(spUtils.getStringData("SessionID",""))){
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("URL", "https://shop-api.example/User/GetLoginMember");
        params.put("SessionID", ""+ spUtils.getStringData("SessionID",""));
        // Adds the current time from UtilsDate as parameter "v", so repeated requests differ in
        // this value.
        params.put("v", ""+UtilsDate.getCurrentTime());
        proGetData.getData(1,"https://shop-api.example/App/AppRequestPost",params,cbGetData);
    }

    /**
     * Dispatches on view identity, so each view must be one of the fields bound in initView. The
     * four order entries map to tab indexes 0 (all), 1 (pending payment), 2 (to be shipped) and 3
     * (to be received).
     */
    @Override
    public void onClick(View v) {
        if(v == tv_setting){
            mActivity.changeFragment(settingFragment);
        }else if(v == tv_all_order){
            changeOrderFra(0);
        }else if(v == tv_pending_payment){
            changeOrderFra(1);
        }else if(v == tv_tobe_shipped){
            changeOrderFra(2);
        }else if(v == tv_tobe_received){
            changeOrderFra(3);
        }else if(v == ll_collection){
            Bundle bundle = new Bundle();
            // The favorites screen is opened with "tab" set to false on each visit.
            bundle.putBoolean("tab",false);
            favoriteFragment.setArguments(bundle);
            mActivity.changeFragment(favoriteFragment);
        }else if(v == tv_after_sale){
            mActivity.changeFragment(afterSalesFragment);
        }else if(v == ll_deposit){
            mActivity.changeFragment(depositFragment);
        }else if(v == ll_purchase){
            mActivity.changeFragment(purchaseFragment);
        }else if(v == ll_address){
            mActivity.changeFragment(addressFragment);
        }else if(v == ll_coupuon){
            mActivity.changeFragment(cashCouponFragment);
        }else if(v == ll_help){
            mActivity.changeFragment(helpFragment);
        }else if(v == tv_money){
            mActivity.changeFragment(accountFragment);
        }else if(v == ll_invoice){
            mActivity.changeFragment(incoiceFragment);
        }else if(v == tv_kefu || v == ll_kefu){
            IWXAPI api = MyApplication.getSelf().api;
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            api.sendReq(req);
        }
    }

    //跳到订单界面，传参数状态参数
     private void changeOrderFra(int index){
         orderArguments.putInt("type", index);
         orderListFragment.setArguments(orderArguments);
         mActivity.changeFragment(orderListFragment);
     }
     //查询资金账户金额
     private void getAmount(){
         Map<String,String> params = new HashMap<>();
         params.put("URL", "https://shop-api.example/User/GetOrderOutStockAddPriceAmount");
         params.put("SessionID", ""+ spUtils.getStringData("SessionID",""));
         proAmount.getData(1,"https://shop-api.example/App/AppRequestPost",params,cbAmount);
     }
    //查询订单数量
     private void getOrderCount(){
         Map<String,String> params = new HashMap<>();
         params.put("URL", "https://shop-api.example/Order/GetOrderstatusCountFromMemberID");
         params.put("SessionID", ""+ spUtils.getStringData("SessionID",""));
         proOrderCount.getData(1,"https://shop-api.example/App/AppRequestPost",params,cbOrderCount);
     }

    /**
     * The null check covers the case where initData never ran, so no receiver was registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(broadcastManager != null){
            broadcastManager.unregisterReceiver(mLoginChangeReceiver);
        }
    }

    LocalBroadcastManager broadcastManager;
    /**
     * Registers for the local "broadcast_logout" action; it stays registered until onDestroy
     * unregisters it.
     */
    private void receiveLoginChange(){
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_logout");
        broadcastManager.registerReceiver(mLoginChangeReceiver, intentFilter);
    }
    BroadcastReceiver mLoginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Besides the action, the intent must carry the same string as its "broadcast_logout"
            // extra; otherwise the labels are left unchanged.
            String logout=intent.getStringExtra("broadcast_logout");//取数据
            if("broadcast_logout".equals(logout)){
                // Only the two labels are reset; userModel, the avatar and the counts keep their
                // values until the next onResume sees the empty session.
                tv_company.setText("单位名称");
                tv_contact.setText("用户名称");
            }
        }
    };
}
