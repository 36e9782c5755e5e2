/*
 * Stores the Success value of a password-change reply as the status of a reused model and clears
 * its list.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class ChangePwdProtocol extends BaseProtocol<DataSourceModel<String>> {

    private DataSourceModel<String> dataSourceModel;

    public ChangePwdProtocol(Context context,OkHttpClient okHttpClient){
        super(context,okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> map, IResponseCallback<DataSourceModel<String>> otherIResponseCallback){
        super.getData(method, url, map, otherIResponseCallback);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject json) {
        if(dataSourceModel==null){
            dataSourceModel=new DataSourceModel<String>();
        }
        dataSourceModel.list = null;
        try {
            // BaseProtocol calls this only when Success is absent or at least 1. If the key is
            // missing, getInt throws and status keeps the previous call's value.
            int Success = json.getInt("Success");
            dataSourceModel.status = Success;
        }catch (Exception e){

        }
        return dataSourceModel;
    }
}
