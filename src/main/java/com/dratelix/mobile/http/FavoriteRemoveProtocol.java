/*
 * Handles a favorite-removal reply without reading its body; parseJson only returns the shared
 * DataSourceModel with its list cleared.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ProductModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class FavoriteRemoveProtocol extends BaseProtocol<DataSourceModel<ProductModel>> {
    /**
     * Created on the first response and returned on every later one; list is the only field this
     * class sets.
     */
    private DataSourceModel<ProductModel> dataSourceModel;

    public FavoriteRemoveProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    protected DataSourceModel<ProductModel> parseJson(JSONObject body) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        return dataSourceModel;
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<ProductModel>> callBack) {
        super.getData(method, url, params, callBack);
    }


}
