/*
 * Reads a message-code reply into a reused DataSourceModel: the optional Result text becomes
 * message and Success becomes status.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class GetMessageCodeProtocol extends BaseProtocol<DataSourceModel<String>> {
    DataSourceModel<String> dataS;

    public GetMessageCodeProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject body) {
        if (dataS == null) {
            dataS = new DataSourceModel<>();
        }
        try {
            if (body.has("Result")) {
                // Set before Success is read, so a reply without Success still updates message
                // while status keeps its previous value.
                dataS.message = body.optString("Result");
            }
            dataS.status = body.getInt("Success");
        } catch (Exception e) {
        }
        return dataS;
    }


    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<String>> callBack) {
        super.getData(method, url, params, callBack);
    }

}
