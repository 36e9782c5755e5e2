/*
 * Parses the top-level SupplierIdNums array into InvoiceModel entries in list of a model that is
 * created once and reused. getData passes requests to the base class unchanged.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.InvoiceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceListPWProtocol extends BaseProtocol<DataSourceModel<InvoiceModel>> {
    private DataSourceModel<InvoiceModel> dataSourceModel;

    public InvoiceListPWProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<InvoiceModel>> callback) {
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<InvoiceModel> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<InvoiceModel> list = new ArrayList<>();
        try {
            // Read from the top level of the response, not from Result. A missing array gives an
            // empty list, and a failure midway keeps the entries parsed so far.
            JSONArray array = jsonObject.getJSONArray("SupplierIdNums");
            for (int i = 0; i < array.length(); i++) {
                InvoiceModel model = new Gson().fromJson(array.get(i).toString(), InvoiceModel.class);
                list.add(model);
            }
        } catch (Exception e) {
        }
        // Assigned after the catch, so list is always a new list and never the previous
        // response's.
        dataSourceModel.list = list;
        return dataSourceModel;
    }
}
