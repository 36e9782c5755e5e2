/*
 * Parses the Result object into an AuthModel in temp of a model that is created once and reused,
 * on top of BaseCacheProtocol. getData passes requests to the base class unchanged.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.AuthModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class GetUserAuthProtocol extends BaseCacheProtocol<DataSourceModel<AuthModel>> {

    DataSourceModel<AuthModel> dataS;


    public GetUserAuthProtocol(Context context, OkHttpClient client) {
        super(context,client);
    }

    @Override
    protected DataSourceModel<AuthModel> parseJson(JSONObject jsonObject)
    {
        if (dataS == null) {
            dataS = new DataSourceModel<>();
        }
        // If Result is missing or fails to parse, temp keeps the previous AuthModel.
        try {
            if (jsonObject.has("Result")) {
                AuthModel model = new Gson().fromJson(jsonObject.getString("Result"), AuthModel.class);
                dataS.temp = model;
            }
        } catch (Exception e) {
        }
        return dataS;
    }
    @Override
    public void getData(int  method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<AuthModel>> callback) {
        super.getData(method, url, params, callback);
    }

}
