/*
 * Reads a logistics response whose Result field holds a JSON array as text and maps each element
 * to a LogisticsModel with Gson. The list goes into a DataSourceModel that this instance creates
 * once and returns again on every parse.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.LogisticsModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsListProtocol extends BaseProtocol<DataSourceModel<LogisticsModel>> {
    private DataSourceModel<LogisticsModel> dataSourceModel;

    public LogisticsListProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<LogisticsModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    @Override
    protected DataSourceModel<LogisticsModel> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<LogisticsModel> listData = new ArrayList<>();
        try {
            // Result is JSON held in a string. It is parsed as it is, so escapes inside values
            // stay intact.
            String result = obj.getString("Result");
            JSONArray array1 = new JSONArray(result);
            // If one element fails to convert, the catch ends the loop and the list keeps the
            // elements before it. A missing or non-array Result gives an empty list, never null.
            for (int i = 0; i < array1.length(); i++) {
                LogisticsModel proModel1 = new Gson().fromJson(array1.get(i).toString(), LogisticsModel.class);
                listData.add(proModel1);
            }
        } catch (Exception e) {

        }
        dataSourceModel.list = listData;
        return dataSourceModel;
    }

}
