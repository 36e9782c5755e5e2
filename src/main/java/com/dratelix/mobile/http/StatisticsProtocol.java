/*
 * Tries to read the response as a JSON array and keeps its first element, as a string, in temp of
 * a reused DataSourceModel. If building the array or reading that element fails, temp becomes an
 * empty string instead.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsProtocol extends BaseProtocol<DataSourceModel<String>> {
    public StatisticsProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> postData, IResponseCallback<DataSourceModel<String>> responseCallback) {
        super.getData(method, url, postData, responseCallback);
    }


    private DataSourceModel<String> dataSourceModel;

    @Override
    protected DataSourceModel<String> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        // list is set to null on every parse, and temp is the only field this parse fills.
        dataSourceModel.list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonObject);
            dataSourceModel.temp = new Gson().fromJson(jsonArray.getString(0), String.class);
        } catch (Exception e) {
            dataSourceModel.temp = new String();
        }
        return dataSourceModel;
    }

}
