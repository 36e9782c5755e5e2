/*
 * Parses a Result string holding a JSON array of areas into AddressModel objects with Gson. It
 * stores them as the list of a DataSourceModel that is kept across calls.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAreaProtocol extends BaseProtocol<DataSourceModel<AddressModel>> {

    DataSourceModel<AddressModel> dataS;

    public GetAreaProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    protected DataSourceModel<AddressModel> parseJson(JSONObject body) {
        if (dataS == null) {
            dataS = new DataSourceModel<>();
        }
        List<AddressModel> list = new ArrayList<>();
        try {
            if (body.has("Result")) {
                // Every backslash is removed first, so escaped quotes inside the text become plain
                // quotes before the array is parsed.
                String Result=body.getString("Result").replace("\\","");
                JSONArray jsonArray = new JSONArray(Result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gson gson = new Gson();
                    AddressModel addressModel = gson.fromJson(jsonArray.getString(i), AddressModel.class);
                    list.add(addressModel);
                }
                // Set only after every element has parsed; if Result is missing or any step fails,
                // list keeps the previous call's areas, or null on the first call.
                dataS.list = list;
            }
        } catch (Exception e) {
        }
        return dataS;
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<AddressModel>> callBack) {
        super.getData(method, url, params, callBack);
    }
}
