/*
 * Maps each element of a response's Result array into a DepositModel with Gson. The orders are
 * returned in response order in a DataSourceModel that is reused on every call.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.DepositModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositOrderProtocol extends BaseProtocol<DataSourceModel<DepositModel>> {

    private DataSourceModel<DepositModel> dataSourceModel;

    public DepositOrderProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<DepositModel>> callBack) {
        super.getData(method, url, params, callBack);
    }

    @Override
    protected DataSourceModel<DepositModel> parseJson(JSONObject body) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<DepositModel> list = new ArrayList<>();
        try {

            // Result is an array, or the same array sent as a string; both are read as sent.
            String Result = body.getString("Result");
            // A missing Result, or one that is not array text, ends parsing before any element is
            // read and gives an empty list.
            JSONArray jsonArray = new JSONArray(Result);
            for (int i = 0; i < jsonArray.length(); i++) {
                Gson json = new Gson();
                // An element that Gson cannot map stops the loop; orders read before it stay in
                // the list.
                DepositModel orderModel = json.fromJson(jsonArray.get(i).toString(), DepositModel.class);
                list.add(orderModel);
            }
        } catch (Exception e) {
        }
        // After every parse, list is non-null and holds only what was read before any failure.
        dataSourceModel.list = list;
        return dataSourceModel;
    }
}
