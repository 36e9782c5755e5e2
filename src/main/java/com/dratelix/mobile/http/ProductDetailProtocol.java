/*
 * Returns a product-detail response unparsed. parseJson stores the whole JSONObject in jsonObject
 * of a reused DataSourceModel and clears list, and the caller interprets the fields. The cache
 * flag goes straight to BaseCacheProtocol.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class ProductDetailProtocol extends BaseCacheProtocol<DataSourceModel<HomeBaseModel>> {
    private DataSourceModel<HomeBaseModel> dataSourceModel;

    public ProductDetailProtocol(Context context, boolean isCache, OkHttpClient client) {
        super(context, isCache, client);
    }

    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<HomeBaseModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    @Override
    protected DataSourceModel<HomeBaseModel> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        // The reference is stored, not copied, so the caller works on the response object itself.
        dataSourceModel.jsonObject = obj;
        return dataSourceModel;
    }

}
