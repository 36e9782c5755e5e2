/*
 * Turns a response's Links array into tab entries. Each link is parsed with Gson into a
 * HomeBaseModel for list, and copied into a TabModel for obj whose code is the link URL and whose
 * name is the link text. The same DataSourceModel is reused and returned on every call.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.TabModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelTabProtocol extends BaseProtocol<DataSourceModel<HomeBaseModel>> {

    private DataSourceModel<HomeBaseModel> dataSourceModel;

    public ChannelTabProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<HomeBaseModel>> callBack) {
        super.getData(method, url, params, callBack);
    }

    @Override
    protected DataSourceModel<HomeBaseModel> parseJson(JSONObject body) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<HomeBaseModel> list = new ArrayList<>();
        // Filled in the same iteration as list, so position i in both lists refers to the same
        // link.
        List<TabModel> tabModelList = new ArrayList<>();
        try {
            JSONArray Links = body.getJSONArray("Links");
            for (int i = 0; i < Links.length(); i++) {
                Gson json = new Gson();
                HomeBaseModel model = json.fromJson(Links.get(i).toString(), HomeBaseModel.class);
                list.add(model);
                TabModel tabModel = new TabModel();
                tabModel.setCode(model.getPageLinkURL());
                tabModel.setName(model.getPageLinkText());
                tabModelList.add(tabModel);

            }
        } catch (Exception e) {
        }
        // Assigned even when Links is missing or an element fails to parse, which gives empty or
        // partial lists instead of null.
        dataSourceModel.list = list;
        dataSourceModel.obj = tabModelList;
        return dataSourceModel;
    }
}
