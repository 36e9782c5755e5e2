/*
 * Parses a real-time product list whose Result field holds a JSON array encoded as a string. The
 * products are returned in a DataSourceModel that is reused between parses, and the three-argument
 * getData sends with method 1.
 */
package com.dratelix.mobile.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ProductModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListRealTimeProtocol extends BaseProtocol<DataSourceModel<ProductModel>> {

    private DataSourceModel<ProductModel> DSModel;

    public ProductListRealTimeProtocol(Activity context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    /**
     * Fixes the method argument to 1, so callers pass only the URL, the form data and the
     * callback.
     */
    public void getData(String url, Map<String, String> postData, IResponseCallback<DataSourceModel<ProductModel>> responseCallback) {
        super.getData(1, url, postData, responseCallback);
    }

    @Override
    protected DataSourceModel<ProductModel> parseJson(JSONObject jo) {
        if (DSModel == null) {
            DSModel = new DataSourceModel<>();
        }

        DSModel.list = null;
        List<ProductModel> list = new ArrayList<>();
        ArrayList<String> name = new ArrayList();

        try {
            // The embedded array is parsed from the Result string as is. A failure leaves list
            // with the items parsed so far.
            String result = jo.getString("Result");
            JSONArray ja = new JSONArray(result);
            for (int i = 0; i < ja.length(); i++) {
                // Each element is turned back into text and read by a new Gson so its fields map
                // onto ProductModel.
                list.add(new Gson().fromJson(ja.get(i).toString(), ProductModel.class));
            }
        } catch (Exception e) {
        }
        // list is replaced with a fresh list on every parse. It is empty when Result is missing or
        // is not an array, and partial when an element fails midway.
        DSModel.list = list;
        DSModel.obj = name;
        return DSModel;
    }
}
