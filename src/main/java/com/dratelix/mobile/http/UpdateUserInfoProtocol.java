/*
 * Profile-update request: BaseProtocol does the transport and the response's "Result" object is
 * mapped with Gson into a UserModel. The UserModel is stored in temp of a DataSourceModel that
 * this instance reuses.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.UserModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改个人信息
 */

public class UpdateUserInfoProtocol extends BaseProtocol<DataSourceModel<UserModel>> {

    /**
     * Shared across calls, so a caller still holding an earlier result sees it change on the next
     * parse.
     */
    private DataSourceModel<UserModel> dataSourceModel;

    public UpdateUserInfoProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    /**
     * Only forwards to BaseProtocol; it adds no request handling of its own.
     */
    @Override
    public void getData(int requestMethod, String url, Map<String, String> paramsMap, IResponseCallback<DataSourceModel<UserModel>> iResponseCallback) {
        super.getData(requestMethod, url, paramsMap, iResponseCallback);
    }

    /**
     * Reuses one DataSourceModel per protocol instance and clears list and temp first. If "Result"
     * is missing or does not map to UserModel, temp stays null.
     */
    @Override
    protected DataSourceModel<UserModel> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        dataSourceModel.temp = null;
        try {
            // getJSONObject throws when "Result" is absent or is not an object. The empty catch
            // below swallows that error and logs nothing.
            JSONObject result = jsonObject.getJSONObject("Result");
            Gson gson = new Gson();
            UserModel userModel = gson.fromJson(result.toString(), UserModel.class);
            dataSourceModel.temp = userModel;
        } catch (Exception e) {
        }
        return dataSourceModel;
    }
}
