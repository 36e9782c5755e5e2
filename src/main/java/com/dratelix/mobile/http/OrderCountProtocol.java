/*
 * Parses an order-count response into one OrderCountModel, returned in temp of a DataSourceModel
 * that the instance reuses. list and temp are cleared at the start of each parse. A second
 * constructor also passes a progress-bar flag to BaseProtocol.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.OrderCountModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class OrderCountProtocol extends BaseProtocol<DataSourceModel<OrderCountModel>> {
    private DataSourceModel<OrderCountModel> dataSourceModel;



    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<OrderCountModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    public OrderCountProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    public OrderCountProtocol(Context context, boolean isCanShowProgressBar, OkHttpClient client) {
        super(context,isCanShowProgressBar,client);
    }


    @Override
    protected DataSourceModel<OrderCountModel> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        dataSourceModel.temp = null;

        try {
            // Result is cleaned as text before Gson reads it: every backslash is removed, then
            // quotes just outside braces are dropped. For example "{\"A\":1}" becomes "{"A":1}",
            // then {"A":1}. A backslash inside any value is lost too.
            String result = obj.getString("Result").replace("\\","").replace("\"{", "{").replace("}\"","}");
            OrderCountModel dataModel= new Gson().fromJson(result, OrderCountModel.class);
            // temp is reset beforehand, so a failed parse returns no count.
            dataSourceModel.temp = dataModel;
        } catch (Exception e) {

        }

        return dataSourceModel;
    }

}
