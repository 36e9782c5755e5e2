/*
 * Account-balance request: BaseProtocol does the fetching and the response's "Result" value is
 * stored as text in info of a reused DataSourceModel, with "0.0" as the fallback.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户账户余额
 */

public class UserAmountProtocol extends BaseProtocol<DataSourceModel<String>> {

    private DataSourceModel<String> dataSourceModel;
    public UserAmountProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    /**
     * Passes isUpDialog through to BaseProtocol; its effect is decided there.
     */
    public UserAmountProtocol(Context context, boolean isUpDialog, OkHttpClient okHttpClient) {
        super(context, isUpDialog, okHttpClient);
    }

    @Override
    public void getData(int requestMethod, String url, Map<String, String> paramsMap, IResponseCallback<DataSourceModel<String>> iResponseCallback) {
        super.getData(requestMethod, url, paramsMap, iResponseCallback);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject jsonObject) {
        // Only list is cleared here; temp keeps whatever value it had before.
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        try {
            dataSourceModel.info = jsonObject.getString("Result");
        } catch (Exception e) {
            // A missing or unreadable "Result" reports "0.0", so a failed parse reads the same as
            // a zero balance.
            dataSourceModel.info = "0.0";
        }
        return dataSourceModel;
    }
}
