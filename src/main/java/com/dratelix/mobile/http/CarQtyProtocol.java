/*
 * Reads a cart-count reply into a reused model, with Success as status and the "Count" text as
 * message. The second constructor lets the caller turn off the no-login broadcast.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class CarQtyProtocol extends BaseProtocol<DataSourceModel<String>> {


    private DataSourceModel<String> dataSourceModel;

    public CarQtyProtocol(Context context,OkHttpClient okHttpClient){
        super(context,okHttpClient);
    }
    public CarQtyProtocol(Context context,boolean noLoginJump,OkHttpClient okHttpClient){
        super(context,noLoginJump,okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> map, IResponseCallback<DataSourceModel<String>> otherIResponseCallback){
        super.getData(method, url, map, otherIResponseCallback);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject json) {
        // The object is reused. If a key is missing, a new object with default values is
        // returned instead.
        if(dataSourceModel==null){
            dataSourceModel=new DataSourceModel<String>();
        }
        // Cleared because this reply carries no list.
        dataSourceModel.list = null;
        try {
            dataSourceModel.status = json.getInt("Success");
            dataSourceModel.message = json.getString("Count");
        }catch (Exception e){
            // If Success parses but Count is missing, the status just written is lost with the old
            // object. The new default object is then the one reused on later calls.
            dataSourceModel=new DataSourceModel<String>();
        }
        return dataSourceModel;
    }
}
