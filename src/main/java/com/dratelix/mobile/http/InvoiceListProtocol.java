/*
 * Turns a deposit-list response into DepositModel objects, each holding its ProductOrderModel
 * products, and returns them in one DataSourceModel that this instance reuses for every response.
 * getData only forwards to BaseProtocol. parseJson builds a fresh list each time and swaps it into
 * the shared model, and leaves the model's other fields as an earlier call left them.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.DepositModel;
import com.dratelix.mobile.model.ProductOrderModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceListProtocol extends BaseProtocol<DataSourceModel<DepositModel>> {
    /**
     * Created on the first parse and returned by every later parse, so a caller holding an earlier
     * result sees its list replaced.
     */
    private DataSourceModel<DepositModel> dataSourceModel;

    public InvoiceListProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<DepositModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    @Override
    protected DataSourceModel<DepositModel> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<DepositModel> listData = new ArrayList<>();
        try {
            // ModelList arrives as JSON text inside a string, parsed as sent.
            String modelList = obj.getString("ModelList");
            JSONArray array1 = new JSONArray(modelList);
            for (int i = 0; i < array1.length(); i++) {
                DepositModel proModel= new Gson().fromJson(array1.get(i).toString(), DepositModel.class);
                // Every deposit needs a Product array and every product a ProductImage object with
                // OImage. If one is missing, the exception leaves both loops and the list keeps
                // only the deposits finished before it.
                JSONArray array2 = array1.getJSONObject(i).getJSONArray("Product");
                for (int j = 0; j < array2.length(); j++) {
                    ProductOrderModel proModel2= new Gson().fromJson(array2.getString(j), ProductOrderModel.class);
                    JSONObject productObject = array2.getJSONObject(j);
                    proModel2.setImage2(productObject.getJSONObject("ProductImage").getString("OImage"));
                    // Products are appended to the list the deposit got from Gson, so
                    // getListProduct must return a non-null list for each deposit's JSON.
                    proModel.getListProduct().add(proModel2);
                }
                listData.add(proModel);
            }
        } catch (Exception e) {

        }
        dataSourceModel.list = listData;
        return dataSourceModel;
    }

}
