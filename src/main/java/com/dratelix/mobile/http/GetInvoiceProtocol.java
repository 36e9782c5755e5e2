/*
 * Maps the Result field of an invoice response into a single InvoiceModel with Gson. It stores the
 * invoice in temp of a DataSourceModel that is reused on every call.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.InvoiceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class GetInvoiceProtocol extends BaseProtocol<DataSourceModel<InvoiceModel>> {

    DataSourceModel<InvoiceModel> dataS;

    public GetInvoiceProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    protected DataSourceModel<InvoiceModel> parseJson(JSONObject body) {
        if (dataS == null) {
            dataS = new DataSourceModel<>();
        }
        try {
            // Without Result, or when Gson cannot map it, temp is left unchanged and still holds
            // the invoice from the previous call, if there was one.
            if (body.has("Result")) {
                Gson gson = new Gson();
                InvoiceModel list = gson.fromJson(body.getString("Result"), InvoiceModel.class);
                dataS.temp = list;
            }
        } catch (Exception e) {
        }
        return dataS;
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<InvoiceModel>> callBack) {
        super.getData(method, url, params, callBack);
    }
}
