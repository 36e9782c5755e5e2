/*
 * Takes the Result field of an area lookup response as text and returns it as the message of a
 * DataSourceModel that is reused on every call.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class GetAreaByIdProtocol extends BaseProtocol<DataSourceModel<AddressModel>> {

    DataSourceModel<AddressModel> dataS;

    public GetAreaByIdProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    protected DataSourceModel<AddressModel> parseJson(JSONObject body) {
        if (dataS == null) {
            dataS = new DataSourceModel<>();
        }
        try {
            // When Result is missing, getString throws and message keeps the text from the
            // previous lookup.
            String result = body.getString("Result");
            dataS.message = result;
        } catch (Exception e) {
        }
        return dataS;
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<AddressModel>> callBack) {
        super.getData(method, url, params, callBack);
    }

}
