/*
 * The order id argument is shown at once. getData asks for the pay details, and cbPay then fills
 * master and the pay list before it asks for the pay state. onResume and pay both need master, so
 * both depend on that first reply. A click on a pay method goes to pay, which either opens the pay
 * link or asks for a UnionPay transaction number through cbUPPay. Every request goes to
 * AppRequestPost and names the real endpoint in its "URL" parameter.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.PayListAdatper;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.OrderPayProtocol;
import com.dratelix.mobile.http.OrderPayStatusProtocol;
import com.dratelix.mobile.http.UPPayProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.PayModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.ToastCustom;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单支付. Shows the orders of one payment, the amount, its pay state and the pay methods. A
 * method with a pay link (IsLinkPay "Y") opens its page in WebViewPayFragment; any other is paid
 * through UnionPay with a transaction number from the server, and the result comes back to
 * MainActivity.onActivityResult. The pay state is asked again whenever the screen resumes.
 */
public class PayDetailFragment extends BaseFragment {
    /**
     * Three request pairs, each a protocol made in initData with the callback for its reply: pay
     * details, pay state and UnionPay transaction number.
     */
    private OrderPayProtocol proPay;
    private IResponseCallback<DataSourceModel<PayModel>> cbPay;
    private OrderPayStatusProtocol proStatus;
    private IResponseCallback<DataSourceModel<PayModel>> cbStatus;
    private UPPayProtocol proUPPay;
    private IResponseCallback<DataSourceModel<String>> cbUPPay;

    private TextView tv_order, tv_price, tv_status;
    private RecyclerView recycler_view;
    private PayListAdatper adatper;

    /**
     * Starts empty and is replaced, not filled, by the reply's pay methods; pay() searches
     * whichever list is current.
     */
    private List<PayModel> listData = new ArrayList<>();
    /**
     * The payment record (OrderPayMaster); null until the pay details have arrived.
     */
    private PayModel master;
    private String orderId;

    @Override
    protected void initView(View rootView) {
        // Utils.jumpToPayDetail stores the order id under "orderid"; arguments must be set before
        // the view is made.
        orderId = getArguments().getString("orderid");
        tv_order = (TextView) rootView.findViewById(R.id.tv_order);
        tv_order.setText("订单编号：" + orderId);
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        tv_status = (TextView) rootView.findViewById(R.id.tv_status);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        adatper = new PayListAdatper(mActivity, listData);
        adatper.setOkClick(new PayListAdatper.OKClick() {
            @Override
            public void okClick(String id, String name) {
                // The adapter reports the chosen pay method's ID and its display name.
                pay(id, name);
            }
        });
        recycler_view.setAdapter(adatper);
    }

    @Override
    protected void initData() {
        proPay = new OrderPayProtocol(mActivity, mActivity.okHttpClient);
        cbPay = new IResponseCallback<DataSourceModel<PayModel>>() {
            @Override
            public void onSuccess(DataSourceModel<PayModel> model) {
                LoadingD.hideDialog();
                // Must be set before getStatus runs and before any pay click, since both read
                // master.getOrderPayID().
                master = model.temp;
                // One payment may cover several orders (one per supplier).
                String orders = "";
                // For example, listTwo with orders A1 and A2 gives "A1，A2"; an empty listTwo
                // leaves the order id from the arguments.
                for (PayModel pm : model.listTwo) {
                    orders += (orders.length() == 0 ? "" : "，") + pm.getOrderID();
                }
                tv_order.setText("订单编号：" + (orders.length() == 0 ? orderId : orders));
                // OrderPrice must be a decimal number for BigDecimal, e.g. "37.5" shows as
                // "￥37.50".
                tv_price.setText("应付金额：￥" + Utils.formatMoney(master.getOrderPrice(), 2));
                listData = model.list;
                adatper.setData(listData);
                adatper.notifyDataSetChanged();
                // The pay state is asked only now, once the OrderPayID is known.
                getStatus();
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "" + error.getRtnMsg());
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };

        proStatus = new OrderPayStatusProtocol(mActivity, mActivity.okHttpClient);
        cbStatus = new IResponseCallback<DataSourceModel<PayModel>>() {
            @Override
            public void onSuccess(DataSourceModel<PayModel> model) {
                // The server's message is shown as it is. A failure leaves the previous text, and
                // no loading dialog is shown, so the check on resume runs quietly.
                tv_status.setText("支付状态：" + model.message);
            }

            @Override
            public void onFailure(ErrorModel error) {
            }

            @Override
            public void onStart() {
            }
        };

        proUPPay = new UPPayProtocol(mActivity, mActivity.okHttpClient);
        cbUPPay = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                // The dialog is closed before UnionPay takes over the screen.
                LoadingD.hideDialog();
                // The transaction number opens the UnionPay pay screen.
                UPPayAssistEx.startPay(mActivity, null, null, model.code, "00");
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "" + error.getRtnMsg());
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("URL", "https://mall.example/Order/OrderPayInfoGet");
        // "" + value turns a null into the text "null" rather than passing null into the map.
        params.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        params.put("OrderID", orderId);
        proPay.getData(1, "https://mall.example/App/AppRequestPost", params, cbPay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the details have not arrived yet; later resumes, such as coming back
        // from the pay page, refresh the state.
        if (master != null) {
            getStatus();
        }
    }

    private void getStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("URL", "https://mall.example/Order/OrderPayStatusGet");
        params.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        params.put("OrderPayID", master.getOrderPayID());
        proStatus.getData(1, "https://mall.example/App/AppRequestPost", params, cbStatus);
    }

    private void pay(String payId, String payName) {
        PayModel model = null;
        // payId must match an ID in listData; if several match, the last one is used.
        for (PayModel pm : listData) {
            if (pm.getID().equals(payId)) {
                model = pm;
            }
        }
        // Only "Y" opens the web page; any other value, empty included, goes through UnionPay.
        if ("Y".equals(model.getIsLinkPay())) {
            WebViewPayFragment fragment = new WebViewPayFragment();
            // With a pay link L and OrderPayID P9 the page opened is "L?OrderPayID=P9".
            fragment.setData(payName, model.getPayLink() + "?OrderPayID=" + master.getOrderPayID(), 0);
            mActivity.changeFragment(fragment);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("URL", "https://mall.example/Order/UPPayTNGet");
            params.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
            params.put("OrderPayID", master.getOrderPayID());
            // PayID tells the server which pay method the transaction number is for.
            params.put("PayID", payId);
            proUPPay.getData(1, "https://mall.example/App/AppRequestPost", params, cbUPPay);
        }
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("订单支付");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_pay_detail;
    }
}
