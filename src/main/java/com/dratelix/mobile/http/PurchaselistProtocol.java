/*
 * Reads the MemberNeedList array from a response into PurchaseModel items held by one
 * DataSourceModel that is reused between parses.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.PurchaseModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaselistProtocol extends BaseProtocol<DataSourceModel<PurchaseModel>> {
    public PurchaselistProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> postData, IResponseCallback<DataSourceModel<PurchaseModel>> responseCallback) {
        super.getData(method, url, postData, responseCallback);
    }

    private DataSourceModel<PurchaseModel> dataSourceModel;

    @Override
    protected DataSourceModel<PurchaseModel> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        // list is cleared first and set only after the whole array parses. A missing key or any
        // bad element therefore yields null rather than a partial list, while an empty array
        // yields an empty list.
        dataSourceModel.list = null;
        List<PurchaseModel> list = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("MemberNeedList");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new Gson().fromJson(jsonArray.get(i).toString(), PurchaseModel.class));
            }
            dataSourceModel.list = list;
        } catch (Exception e) {
        }
        return dataSourceModel;
    }

}
