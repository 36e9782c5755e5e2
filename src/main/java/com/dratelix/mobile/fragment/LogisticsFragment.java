/*
 * Shows the logistics entries for one order. The order id and supplier come from the fragment
 * arguments and are shown as two header lines. getData sends the session id and order id to the
 * AppRequestPost endpoint, with the real endpoint passed in the "URL" parameter. The callback
 * replaces the RecyclerView's list and shows the no-data image when that list is empty. initView
 * must run before getData, because getData uses the orderId read there.
 */
package com.dratelix.mobile.fragment;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.LogisticstListAdatper;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.LogisticsListProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.LogisticsModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看物流
 *
 */
public class LogisticsFragment extends BaseFragment {
    private LogisticsListProtocol pro;
    private IResponseCallback<DataSourceModel<LogisticsModel>> cb;

    private TextView tv_order, tv_supplier;
    private RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;
    private LogisticstListAdatper adatper;
    private ImageView iv_nodata;

    /**
     * Starts empty and is shared with the adapter. onSuccess replaces the reference and hands the
     * new list to the adapter.
     */
    private List<LogisticsModel> listData = new ArrayList<>();

    private String orderId, supplier;
    @Override
    protected void initView(View rootView) {
        // The arguments must be present. A missing key leaves the field null, and string
        // concatenation in initText then renders it as "null".
        orderId = getArguments().getString("orderid");
        supplier = getArguments().getString("supplier");
        tv_order = (TextView)rootView.findViewById(R.id.tv_order);
        tv_order.setText(Html.fromHtml(initText("订单编号：", orderId)));
        tv_supplier = (TextView)rootView.findViewById(R.id.tv_supplier);
        tv_supplier.setText(Html.fromHtml(initText("供应商：", supplier)));

        iv_nodata = (ImageView)rootView.findViewById(R.id.iv_nodata);
        recycler_view = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        adatper = new LogisticstListAdatper(mActivity, listData);
        recycler_view.setAdapter(adatper);
    }

    @Override
    protected void initData() {
        pro = new LogisticsListProtocol(mActivity, mActivity.okHttpClient);
        cb = new IResponseCallback<DataSourceModel<LogisticsModel>>() {
            @Override
            public void onSuccess(DataSourceModel<LogisticsModel> model) {
                LoadingD.hideDialog();
                // The server list replaces the previous contents entirely. The no-data image is
                // shown only when the new list has zero entries.
                listData = model.list;
                adatper.setData(listData);
                adatper.notifyDataSetChanged();
                iv_nodata.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "暂无物流信息");
                // After a failure the visibility depends on the list already loaded, so earlier
                // entries stay visible and the image stays hidden.
                iv_nodata.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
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
        // The request goes to AppRequestPost, and this parameter names the endpoint that request
        // is meant for.
        params.put("URL", "https://api.shop.example/Order/OrderLogisticsinformation"); //实际请求的接口地址
        // The "" + prefix turns whatever spUtils returns into a String, with an empty default when
        // no session is stored.
        params.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        params.put("OrderID", orderId);
        pro.getData(1, "https://api.shop.example/App/AppRequestPost", params, cb);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("查看物流");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_logistics;
    }

    /**
     * Builds the title followed by a font tag around the value. For example, initText("供应商：", "A")
     * gives "供应商：<font color = '#676767' font-weight= 'bold'>A</font>", which Html.fromHtml then
     * renders.
     */
    private String initText(String title, String text) {
        String color = "#676767";
        String bold = "bold"; // 加粗
        String html = title + "<font color = '" + color + "' font-weight= '" + bold + "'>" + text + "</font>";
        return html;
    }
}
