/*
 * Copies the lowercase success flag of a check response into the status of a DataSourceModel that
 * is reused on every call.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class CheckImgCodeProtocol extends BaseProtocol<DataSourceModel<String>> {
    DataSourceModel<String> dataS;

    public CheckImgCodeProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject body) {
        if (dataS == null) {
            dataS = new DataSourceModel<>();
        }
        try {
            // If the key is absent, status keeps the value from the previous call; optInt gives 0
            // when the value is not a number.
            if (body.has("success")) {
                dataS.status = body.optInt("success");
            }
        } catch (Exception e) {
        }
        return dataS;
    }


    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<String>> callBack) {
        super.getData(method, url, params, callBack);
    }
}
