/*
 * Parses an area list response into a DataSourceModel that is reused between parses. The Result
 * string, once its backslashes are removed, is read as a JSON array of AddressModel items. The
 * integer Success field is copied into status.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterProtocol extends BaseProtocol<DataSourceModel<AddressModel>> {

    /**
     * 获取地区信息
     * @param context  上下文
     * @param okHttpClient okhttpclient
     */
    public RegisterProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    /**
     * Package-private and reused. Neither list nor status is reset before parsing, so a response
     * lacking Result or Success keeps the previous values.
     */
    DataSourceModel<AddressModel> dataS;
    @Override
    protected DataSourceModel<AddressModel> parseJson(JSONObject jo) {
        if(dataS==null)
        {
            dataS=new DataSourceModel<AddressModel>();
        }
        List<AddressModel> list = new ArrayList<>();
        try {
            if (jo.has("Result")) {
                // Removes every backslash, so [{\"Name\":\"A\"}] becomes [{"Name":"A"}]. A
                // backslash inside a value is removed as well.
                String result = jo.getString("Result").replace("\\", "");
                JSONArray ja = new JSONArray(result);
                for (int i = 0; i < ja.length(); i++) {
                    list.add(new Gson().fromJson(ja.getString(i), AddressModel.class));
                }
                // list is replaced only once every element parses; a failure keeps the earlier
                // list.
                dataS.list=list;
            }
        } catch (Exception e) {
        }

        // Success is read in its own try so that a bad Result does not stop status from being set.
        try {
            Integer result = jo.getInt("Success");
            dataS.status = result;
            }
        catch (Exception s) {
        }

        return  dataS;
    }

    @Override
    public void getData(int method, String url, Map<String, String> postData, IResponseCallback<DataSourceModel<AddressModel>> responseCallback) {
        super.getData(method,url, postData, responseCallback);
    }
}
