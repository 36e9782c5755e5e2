/*
 * Shows the shopping cart as supplier groups in a RecyclerView and drives checkout and deletion
 * through a single request endpoint. getData posts a cart query through CarProtocol when nothing
 * is in flight and a session ID is stored. The success callback empties deposit-only groups, hands
 * the list to the adapter, updates the cart badge and selects every item. Selection changes flow
 * back from the adapter through OnCheckChange to the count, total and deposit labels. Deletion
 * goes through CustomProtocol and reloads the cart on both success and failure, local login and
 * logout broadcasts also reload it, and isBusy keeps cart queries from overlapping.
 */
package com.dratelix.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.CarAdatper;
import com.dratelix.mobile.adapter.HomeAdapter;
import com.dratelix.mobile.http.CarProtocol;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.CarModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class CarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HomeAdapter.OnItemClickListener{
    private RecyclerView recycler_view;
    private CarAdatper adatper;
    private List<CarModel> listData = new ArrayList<>();
    private CheckBox cb_all;
    private TextView tv_pay;
    private TextView tv_total;
    private TextView tv_num;
    private TextView tv_shopping;
    private CarProtocol pro;
    private IResponseCallback<DataSourceModel<CarModel>> callback;
    private IResponseCallback<DataSourceModel<String>> cbDelete;
    private CustomProtocol proDelete;
    private RelativeLayout rl_null;
    /**
     * True while a cart query is in flight, from onStart until onSuccess, onFailure or
     * onDestroyView; getData and onRefresh return early while it is set.
     */
    private boolean isBusy = false;
    private boolean isRefresh = false;
    private PWCustomMiddle pwDelete;
    private TextView tv_deposit;
    private TextView tv_disparity;
    LocalBroadcastManager broadcastManager;
    /**
     * The receiver checks extras, not the action: it reloads when an extra holds the same string
     * as its key. Success, auto-login and logout all reload, and getData itself skips the request
     * when no session ID is stored.
     */
    BroadcastReceiver mLoginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String loginLocal = intent.getStringExtra("login_success");
            String loginApi = intent.getStringExtra("broadcast_logout");
            String autoLogin = intent.getStringExtra("auto_login_success");

            if ("login_success".equals(loginLocal) || "auto_login_success".equals(autoLogin)) {
                //登录成功后刷新

                getData();
            }
            if ("broadcast_logout".equals(loginApi)) {
               getData();
            }
        }
    };

    @Override
    public void onItemClick(int p) {

    }

    public interface OnRefreshMessage {
        public void refreshMessage(int count);
    }
    private OnRefreshData onRefreshData;

    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    public interface OnRefreshData {
        public void onRefresh();
    }

    /**
     * The listener is notified on every view teardown. The in-flight request to the shared post
     * endpoint is cancelled and isBusy is reset, since the callback that would clear it may not
     * arrive.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onRefreshData != null)
            onRefreshData.onRefresh();

        if (pro != null) {
            pro.cancle("https://mall.shop.example/App/AppRequestPost");
        }
        isBusy = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The total is reset to zero on each resume; the adapter's check callback rewrites it once
        // data arrives.
        tv_total.setText("￥0.00");
        tv_total.setTag(0);

        // With no stored session the login screen replaces the cart instead of loading it.
        if(TextUtils.isEmpty(spUtils.getStringData("SessionID", ""))){
            mActivity.changeFragment(new LoginFragment());
        }else{
            getData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mLoginChangeReceiver);
        }
    }

    @Override
    protected int initLayoutResources() {
        // As a side effect the bottom navigation is shown; this runs only on the first inflation
        // because BaseFragment caches the view.
        mActivity.controlBottom(true);
        return R.layout.fragment_car;
    }

    @Override
    protected void initView(View mView) {
        // tv_right and swipe_container come from the base class lookup, so fragment_car must
        // contain both ids.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("删除");
        tv_right.setOnClickListener(this);
        swipe_container.setOnRefreshListener(this);
        rl_null=(RelativeLayout)mView.findViewById(R.id.rl_null);
        tv_deposit=(TextView)mView.findViewById(R.id.tv_deposit);
        recycler_view = (RecyclerView) mView.findViewById(R.id.recycler_view);
        tv_disparity = (TextView) mView.findViewById(R.id.tv_disparity);
        adatper = new CarAdatper(mActivity, listData);
        // The adapter reports the selected item count, the summed price and deposit, and whether
        // everything is checked, which sets cb_all. The listener uses tv_num, tv_total and cb_all,
        // which are assigned further down, so it relies on the adapter calling back only after
        // initView has finished.
        adatper.setOncheckChange(new CarAdatper.OnCheckChange() {
            @Override
            public void onCheckChange(boolean isChecked, int num, float price, float deposit,List<CarModel> listData) {
                tv_num.setText("共" + num + "件商品 合计(不含运费)：");
                tv_total.setText("￥" + Utils.formatMoney(price + "", 2));
                tv_total.setTag(Utils.formatMoney(price + "", 2));
                if (isChecked)
                    cb_all.setChecked(true);
                else
                    cb_all.setChecked(false);
                if(deposit>0){
                    tv_deposit.setText("含押金：￥" + deposit+"可退");
                    tv_deposit.setVisibility(View.VISIBLE);
                }else{
                    tv_deposit.setVisibility(View.GONE);
                }

            }
            @Override
            public void onDelete(String id) {
                deleteCar(id);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setAdapter(adatper);
        cb_all = (CheckBox) mView.findViewById(R.id.cb_all);
        tv_pay = (TextView) mView.findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        tv_total = (TextView) mView.findViewById(R.id.tv_total);
        tv_num = (TextView) mView.findViewById(R.id.tv_num);
        tv_shopping = (TextView) mView.findViewById(R.id.tv_shopping);
        tv_shopping.setOnClickListener(this);
        cb_all.setOnClickListener(this);
        pwDelete=new PWCustomMiddle(mActivity);
        pwDelete.setContent("提示","确定删除吗？");
        // Only position 0 acts: it deletes the items currently selected in the adapter, joined by
        // getIds.
        pwDelete.setSuccessClick(new PWCustomMiddle.OnSuccess() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        deleteCar(getIds());
                        break;
                }
            }
        });


    }

    @Override
    protected void initData() {
        pro = new CarProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<CarModel>>() {
            @Override
            public void onSuccess(DataSourceModel<CarModel> dataSourceModel) {
                swipe_container.setRefreshing(false);
                LoadingD.hideDialog();
                // The field is replaced by the server's list, so later cb_all clicks and onFailure
                // work on this same list object.
                listData = dataSourceModel.list;
                // With no list in the response the field falls back to the adapter's current data,
                // and the view is left unchanged apart from hiding the spinner and dialog.
                if (listData == null) {
                    listData = adatper.getData();
                    isBusy = false;
                    return;
                }
                // 店铺内商品全为押金附属项时清空该店铺商品
                for (int j = 0; j < listData.size(); j++) {
                    boolean isYj=true;
                    for (int i = 0; i < listData.get(j).getListData().size(); i++) {
                        if(TextUtils.isEmpty(listData.get(j).getListData().get(i).getDepositMainCartID())){
                            isYj=false;
                        }
                    }
                    if (isYj) {
                        listData.get(j).getListData().clear();
                    }
                }
                adatper.setData(listData);
                adatper.notifyDataSetChanged();
                recycler_view.setVisibility(View.VISIBLE);

                if (listData == null || listData.size() == 0) {
                    rl_null.setVisibility(View.VISIBLE);
                } else {
                    rl_null.setVisibility(View.GONE);
                }
                // noticeNum from the response becomes the badge count the activity shows.
                Utils.carQty = dataSourceModel.noticeNum + "";
                mActivity.initCarCount();
                isBusy = false;
                // performClick toggles cb_all and runs onClick, which applies its new state to
                // every item. If that toggle left it unchecked, a second click checks it, so each
                // successful load ends with all items selected.
                cb_all.performClick();
                if (!cb_all.isChecked()) {
                    cb_all.performClick();
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                swipe_container.setRefreshing(false);
                LoadingD.hideDialog();
                Utils.carQty = "0";
                mActivity.initCarCount();
                // Clearing the shared list empties the adapter, so a failed load shows the empty
                // layout and a zero badge.
                listData.clear();
                adatper.setData(listData);
                adatper.notifyDataSetChanged();
                if (listData == null || listData.size() == 0) {
                    rl_null.setVisibility(View.VISIBLE);
                } else {
                    rl_null.setVisibility(View.GONE);
                }
                isBusy = false;
            }

            @Override
            public void onStart() {
                // Any showing dialog is hidden before a new one is shown, and isBusy is raised
                // until onSuccess or onFailure clears it.
                LoadingD.hideDialog();
                LoadingD.showDialog(mActivity);
                isBusy = true;
            }
        };

        proDelete = new CustomProtocol(mActivity, mActivity.okHttpClient);
        cbDelete = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> dataSourceModel) {
                LoadingD.hideDialog();
                // Both outcomes reload the cart so that the list matches the server.
                getData();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity,"操作失败！");
                getData();
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
        // Registered here because initData runs only on the first view creation; it is
        // unregistered in onDestroy.
        receiveLoginChange();
    }

    @Override
    protected void getData() {
        // Skips the request while one is running or when no session ID is stored.
        if(isBusy){
            return;
        }
        if(TextUtils.isEmpty(spUtils.getStringData("SessionID", ""))){
            return;
        }
        Map<String, String> infos = new HashMap<>();
        // The cart path travels as the URL field together with the session ID, while the request
        // itself goes to the shared post endpoint.
        infos.put("URL", "https://mall.shop.example/Cart/CartGet");
        infos.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        int key = 1;
        pro.getData(key, "https://mall.shop.example/App/AppRequestPost", infos, callback);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        if (tv_title == null)
            return;
        tv_title.setText(mActivity.getString(R.string.main_tab_3));
    }

    @Override
    protected void setBack(TextView tv_back) {
        if (tv_back == null)
            return;
        tv_back.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // A pull while busy is ignored; otherwise the spinner is cleared at once and the loading
        // dialog shows progress instead.
        if(isBusy){
            return;
        }
        isRefresh=true;
        swipe_container.setRefreshing(false);
        getData();
    }

    @Override
    public void onClick(View v) {
        // Checkout opens order confirmation with the selected IDs only if getCheckPrice passes,
        // while a tap on cb_all pushes its current state to every item.
        if (v == tv_pay) {
            if(getCheckPrice()) {
                OrderConfirmFragment fragment = new OrderConfirmFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString("ids", getIds());
                fragment.setArguments(mBundle);
                mActivity.changeFragment(fragment);
            }
        } else if (v == tv_shopping) {
            mActivity.navigationClick(0);
        } else if (v == cb_all) {
            adatper.setData(listData, cb_all.isChecked());
            adatper.notifyDataSetChanged();
        } else if (v == tv_right) {
            pwDelete.shoPopWindow(tv_right);
        }
    }

    /**
     * 获取ids
     *
     * @return
     */
    private String getIds() {
        // Each selected ID is placed in front of the string with a bar, and the trailing bar is
        // removed. For example, selected IDs 5 then 7 give "5|", then "7|5|", then "7|5"; with no
        // selection the result is an empty string.
        String ids = "";
        List<CarModel> listData = adatper.getData();
        for (int i = 0; i < listData.size(); i++) {
            for (int j = 0; j < listData.get(i).getListData().size(); j++) {
                ProductModel model = listData.get(i).getListData().get(j);
                if (model.isSelect()) {
                    ids = model.getID() + "|" + ids;
                }
            }
        }
        ids = ids.endsWith("|") ? ids.substring(0, ids.length() - 1) : ids;
        return ids;
    }
    /**
     * 判断起订量金额
     *
     * @return
     */
    private boolean getCheckPrice() {
        // Sums member price times quantity over the selected items. Groups flagged isLiQun share
        // one combined total, and every other group is totalled on its own.
        List<CarModel> listData = adatper.getData();
        float total=0;
        float totalLiQun=0;
        boolean ishaveLiQun=false;
        for (int i = 0; i < listData.size(); i++) {
            float totalPrice=0;
            boolean isHave=false;
            for (int j = 0; j < listData.get(i).getListData().size(); j++) {
                ProductModel model = listData.get(i).getListData().get(j);
                if (model.isSelect()) {
                    float qty=model.getNum();
                    // A count below 1 falls back to getQty.
                    if(qty<1){
                        qty=model.getQty();
                    }
                    if(listData.get(i).isLiQun()){
                        totalLiQun=totalLiQun+model.getMemberPrice()*qty;
                        ishaveLiQun=true;
                    }else{
                        totalPrice=totalPrice+model.getMemberPrice()*qty;
                        isHave=true;
                    }
                    total=total+model.getMemberPrice()*qty;
                }
            }
            // A non-flagged group with selected items whose sum is below 0.1 stops checkout with a
            // toast naming its supplier. After the loop the flagged groups are checked together,
            // and then the overall total must reach 0.1; three items at price 0 give 0 and block
            // checkout.
            if(totalPrice<0.1&&isHave){
                ToastCustom.show(mActivity,listData.get(i).getSupplierDisplayName()+"店铺不满100元起送价格！");
                return false;
            }
        }
        if(totalLiQun<0.1&&ishaveLiQun){
            ToastCustom.show(mActivity,"自营直购店铺不满100元起送价格！");
            return false;
        }else{
            if(total<0.1){
                ToastCustom.show(mActivity,"不满结算价格！");
                return false;
            }
        }
        return true;
    }

    /**
     * 删除
     * @param ids
     */
    private void deleteCar(String ids) {
        // ids is either the bar-joined list from getIds or a single ID from the adapter's per-item
        // delete.
        Map<String, String> infos = new HashMap<>();
        infos.put("URL", "https://mall.shop.example/Cart/ModifyFlagCart");
        infos.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        infos.put("CartIDS", ids + "");
        int key = 1;
        proDelete.getData(key, "https://mall.shop.example/App/AppRequestPost", infos, cbDelete);
    }

    /**
     * 登录、注销、修改信息广播
     */
    private void receiveLoginChange() {
        // LocalBroadcastManager delivers only intents sent through it within this process, not
        // system broadcasts.
        broadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("broadcast_logout");
        intentFilter.addAction("auto_login_success");
        broadcastManager.registerReceiver(mLoginChangeReceiver, intentFilter);
    }
}
