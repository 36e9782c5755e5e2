/*
 * Does no parsing: it hands the whole response object over in jsonObject of a reused model and
 * clears list. getData passes requests to the base class unchanged.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * 首页封装协议
 */
public class HomeListProtocol extends BaseCacheProtocol<DataSourceModel<HomeBaseModel>> {
    private DataSourceModel<HomeBaseModel> dataSourceModel;//返回数据模型

    public HomeListProtocol(Context context,OkHttpClient mOkHttpClient) {
        super(context,mOkHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<HomeBaseModel>> callback) {
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<HomeBaseModel> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        // Stores a reference, not a copy, so whoever gets the model reads its fields straight from
        // this response.
        dataSourceModel.jsonObject = jsonObject;

        return dataSourceModel;
    }
}
