/*
 * Parses a verification reply by copying its lowercase success field into status; the same model
 * object is returned on every call.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class CheckMessageCodeProtocol extends BaseProtocol<DataSourceModel<String>> {
    DataSourceModel<String> dataS;

    public CheckMessageCodeProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject body) {
        if (dataS == null) {
            dataS = new DataSourceModel<>();
        }
        try {
            // A reply without success leaves status as the last reply set it, and optInt turns a
            // non-numeric value into 0.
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
