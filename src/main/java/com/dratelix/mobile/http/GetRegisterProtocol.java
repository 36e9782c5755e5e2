/*
 * Parses the registration Result into a RegisterModel and stores it in temp of a model that is
 * created once and reused. getData passes requests to the base class unchanged.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.RegisterModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class GetRegisterProtocol extends BaseProtocol<DataSourceModel<RegisterModel>> {

    DataSourceModel<RegisterModel> dataS;

    public GetRegisterProtocol(Context context, OkHttpClient client) {
        super(context,client);
    }

    @Override
    protected DataSourceModel<RegisterModel> parseJson(JSONObject jsonObject) {
        if (dataS== null) {
            dataS= new DataSourceModel<>();
        }
        try {
            // temp changes only when Result exists and parses; otherwise the previous call's temp
            // is returned. list is never touched here.
            if (jsonObject.has("Result")) {
                RegisterModel model = new Gson().fromJson(jsonObject.getString("Result"), RegisterModel.class);
                dataS.temp = model;
            }
        } catch (Exception e) {
        }
        return dataS;
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<RegisterModel>> callback) {
        super.getData(method, url, params, callback);
    }
}
