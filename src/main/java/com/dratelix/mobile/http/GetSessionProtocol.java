/*
 * Puts the Result value of the response into temp of a reused model as the session string. getData
 * passes requests to the base class unchanged.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class GetSessionProtocol extends BaseProtocol<DataSourceModel<String>> {
    private DataSourceModel<String> dataSourceModel;

    public GetSessionProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<String>> callback) {
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        try {
            // getString turns a non-string Result into text. A missing Result throws, and temp
            // keeps the previous session.
            String uSession = jsonObject.getString("Result");
            dataSourceModel.temp = uSession;
        } catch (Exception e) {
        }

        return dataSourceModel;
    }
}
