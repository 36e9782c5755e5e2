/*
 * Reads the ProductList array of a favorites response into ProductModel objects with Gson. It
 * returns them in response order through a DataSourceModel that is shared by every call.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.UtilsLog;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteProtocol extends BaseProtocol<DataSourceModel<ProductModel>> {

    private DataSourceModel<ProductModel> dataSourceModel;

    public FavoriteProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<ProductModel>> callBack) {
        super.getData(method, url, params, callBack);
    }

    @Override
    protected DataSourceModel<ProductModel> parseJson(JSONObject body) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<ProductModel> list = new ArrayList<>();
        try {
            // The whole response body goes to UtilsLog.d before parsing begins, on every response.
            UtilsLog.d("fav==" + body.toString());
            // A missing or non-array ProductList throws here, and the result carries an empty
            // list.
            JSONArray ProductList = body.getJSONArray("ProductList");
            for (int i = 0; i < ProductList.length(); i++) {
                Gson json = new Gson();
                ProductModel model = json.fromJson(ProductList.get(i).toString(), ProductModel.class);
                list.add(model);
            }
        } catch (Exception e) {
        }
        // Partial results survive: an element that fails to map ends the loop, but the products
        // read before it are kept.
        dataSourceModel.list = list;
        return dataSourceModel;
    }
}
