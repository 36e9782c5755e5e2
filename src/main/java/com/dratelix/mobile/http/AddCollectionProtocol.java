/*
 * Parses an add-collection reply. Result text goes into temp unchanged and the Success code into
 * status, both on the single DataSourceModel this instance reuses.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class AddCollectionProtocol extends BaseProtocol<DataSourceModel<String>> {

    private DataSourceModel<String> dataSourceModel;

    public AddCollectionProtocol(Context mContent,OkHttpClient okClient){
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
            dataSourceModel.temp = json.getString("Result");
            // If Result is missing, neither field changes. If only Success is missing, temp is new
            // but status keeps the previous call's value.
            dataSourceModel.status = json.getInt("Success");
        }catch (Exception e){
        }
        return dataSourceModel;
    }
}
