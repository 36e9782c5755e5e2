/*
 * Hands a product-detail response back without parsing it. The JSONObject is kept in jsonObject of
 * a DataSourceModel that this instance creates once, list is set to null, and the cache flag is
 * passed to BaseCacheProtocol unchanged.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ProductModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class ProductDetailProtocolNew extends BaseCacheProtocol<DataSourceModel<ProductModel>> {
    private DataSourceModel<ProductModel> dataSourceModel;

    public ProductDetailProtocolNew(Context context, boolean isCache, OkHttpClient client) {
        super(context, isCache, client);
    }

    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<ProductModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    @Override
    protected DataSourceModel<ProductModel> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        // This overwrites the previous response's object, because every call returns the same
        // model.
        dataSourceModel.jsonObject = obj;
        return dataSourceModel;
    }

}
