/*
 * Extracts the Result text of an image-code response into the temp field of a reused
 * DataSourceModel, and clears list first.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class GetImgCodeProtocol extends BaseProtocol<DataSourceModel<String>> {

    private DataSourceModel<String> dataSourceModel;


    public GetImgCodeProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<String>> callBack) {
        super.getData(method, url, params, callBack);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject body) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        try {
            String result = body.getString("Result");
            // If Result is absent, getString throws and temp keeps whatever the previous response
            // put there.
            dataSourceModel.temp = result;
        } catch (Exception e) {
        }
        return dataSourceModel;
    }
}
