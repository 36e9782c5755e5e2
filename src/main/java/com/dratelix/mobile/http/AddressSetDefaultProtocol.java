/*
 * Records only the Success code of a set-default-address reply in the reused DataSourceModel.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class AddressSetDefaultProtocol extends BaseProtocol<DataSourceModel<String>> {

    private DataSourceModel<String> dataSourceModel;

    public AddressSetDefaultProtocol(Context mContent,OkHttpClient okClient){
        super(mContent,okClient);
    }

    @Override
    public void getData(int method,String tag,Map<String,String> params,IResponseCallback<DataSourceModel<String>> target) {
        super.getData(method,tag, params, target);
    }

    @Override
    protected DataSourceModel<String> parseJson(JSONObject json) {
        if(dataSourceModel == null){
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        try {
            // A missing or non-integer Success is swallowed, leaving status at whatever the
            // previous call on this instance stored. list is null on every return.
            dataSourceModel.status = json.getInt("Success");
        }catch (Exception e){
        }
        return dataSourceModel;
    }
}
