/*
 * Parses one page of comments: ModelList entries become CommentModel items in list, and TotalCount
 * goes into noticeNum. The model is created once and reused. getData passes requests to the base
 * class unchanged.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.CommentModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCommentProtocol extends BaseProtocol<DataSourceModel<CommentModel>> {
    private DataSourceModel<CommentModel> dataSourceModel;

    public GoodsCommentProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<CommentModel>> callback) {
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<CommentModel> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        // list is not cleared first. A failing ModelList leaves both list and noticeNum from the
        // previous response, and a missing TotalCount after a good list updates list but keeps the
        // old noticeNum.
        try {
            List<CommentModel> list = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("ModelList");
            for (int i = 0; i < array.length(); i++) {
                CommentModel commentModel = new Gson().fromJson(array.getString(i), CommentModel.class);
                list.add(commentModel);
            }
            dataSourceModel.list = list;
            int num = jsonObject.getInt("TotalCount");
            dataSourceModel.noticeNum = num;
        } catch (Exception e) {
        }
        return dataSourceModel;
    }

}
