/*
 * Returns the Success code of a response as status and its Result text, with nested JSON unquoted,
 * as message. The second constructor also passes a cache flag to the base class.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class CustomProtocol extends BaseProtocol<DataSourceModel<String>> {

    private DataSourceModel<String> dataSourceModel;

    public CustomProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    public CustomProtocol(Context context, boolean isOpenCache, OkHttpClient okHttpClient) {
        super(context, isOpenCache, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<String>> callBack) {
        super.getData(method, url, params, callBack);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject body) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        try {
            // Read first: a missing or non-integer Success throws before message is set, so
            // message keeps the previous call's text.
            dataSourceModel.status = body.getInt("Success");
            // Unwraps JSON sent inside strings: {"x":"{\"y\":1}"} loses its backslashes to become
            // {"x":"{"y":1}"}, then the quotes around the braces go, giving {"x":{"y":1}}.
            String s = body.getString("Result").replace("\\", "").
                    replace("\"{", "{").replace("}\"", "}")
                    .replace("\"[", "[").replace("]\"", "]");
            dataSourceModel.message = s;
        } catch (Exception e) {
        }
        return dataSourceModel;
    }
}
