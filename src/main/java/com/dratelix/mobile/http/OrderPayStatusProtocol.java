/*
 * Reads a payment-status response and returns its Result value as text in the message field of a
 * reused DataSourceModel, with list cleared. No model objects are built.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.PayModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取支付订单的状态
 */
public class OrderPayStatusProtocol extends BaseProtocol<DataSourceModel<PayModel>> {
    private DataSourceModel<PayModel> dataSourceModel;

    public OrderPayStatusProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<PayModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    @Override
    protected DataSourceModel<PayModel> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();

        }
        dataSourceModel.list = null;
        // Both fields are cleared on every call because the same DataSourceModel is returned each
        // time, so a value from an earlier response cannot carry over.
        dataSourceModel.message = null;

        try {
            String result = obj.getString("Result");
            // message is reset above, so a response without Result leaves it null.
            dataSourceModel.message = result;
        } catch (Exception e) {

        }
        return dataSourceModel;
    }

}
