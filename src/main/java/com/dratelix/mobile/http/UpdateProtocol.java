/*
 * Version-update request: BaseProtocol does the fetching and the string response is turned into a
 * DataSourceModel whose temp holds one UpdateModel. The string parser expects a JSON array and
 * maps its first element with Gson, while the JSONObject overload returns null.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.UpdateModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版本更新
 */

public class UpdateProtocol extends BaseProtocol<DataSourceModel<UpdateModel>> {

    /**
     * Created on first parse and then reused, so each new parse overwrites the object returned by
     * the previous one.
     */
    private DataSourceModel<UpdateModel> dataSourceModel;

    public UpdateProtocol(Context context, OkHttpClient okHttpClient) {
        super(context,okHttpClient);
    }

    @Override
    public void getData(int requestMethod, String url, Map<String, String> paramsMap, IResponseCallback<DataSourceModel<UpdateModel>> iResponseCallback) {
        super.getData(requestMethod, url, paramsMap, iResponseCallback);
    }

    /**
     * Any failure (text that is not a JSON array, an empty array, or an element that does not map)
     * gives a new empty UpdateModel, so temp is never null after this returns. For example, "[]"
     * fails at index 0 and yields the empty model.
     */
    protected DataSourceModel<UpdateModel> parseJson(String strJson) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;

        try {
            JSONArray jsonArray = new JSONArray(strJson);
            UpdateModel updateModel = new Gson().fromJson(jsonArray.getString(0), UpdateModel.class);
            dataSourceModel.temp = updateModel;
        } catch (Exception e) {
            dataSourceModel.temp = new UpdateModel();
        }
        return dataSourceModel;
    }

    @Override
    protected DataSourceModel<UpdateModel> parseJson(JSONObject jsonObject) {
        return null;
    }
}
