/*
 * Converts a message response into a list of MessageModel objects and returns it in the temp field
 * of a reused DataSourceModel, not in list, which is cleared to null. getData only forwards to
 * BaseProtocol.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.MessageModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageProtocol extends BaseProtocol<DataSourceModel<List<MessageModel>>> {
    private DataSourceModel<List<MessageModel>> dataSourceModel;

    public MessageProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<List<MessageModel>>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    @Override
    protected DataSourceModel<List<MessageModel>> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        try {
            ArrayList<MessageModel> listData = new ArrayList<>();
            JSONArray array1 = new JSONArray(obj);
            for (int i = 0; i < array1.length(); i++) {
                // Each element is read as a string and converted with Gson, and the list becomes
                // temp only after the whole loop finishes.
                MessageModel proModel0 = new Gson().fromJson(array1.getString(i), MessageModel.class);
                listData.add(proModel0);
            }

            dataSourceModel.temp = listData;

        } catch (Exception e) {
            // On any failure temp becomes a new empty list, so callers get an empty list and never
            // a partial one or null.
            dataSourceModel.temp = new ArrayList<>();
        }

        return dataSourceModel;
    }

}
