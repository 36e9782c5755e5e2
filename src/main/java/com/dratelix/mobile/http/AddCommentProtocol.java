/*
 * Handles the add-comment reply without reading it. parseJson ignores the JSON and returns this
 * instance's reused DataSourceModel with list cleared.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class AddCommentProtocol extends BaseProtocol<DataSourceModel<String>> {

    private DataSourceModel<String> dataSourceModel;

    public AddCommentProtocol(Context mContent,OkHttpClient okClient){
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
        // temp and status are never assigned here, so the returned object carries only the values
        // DataSourceModel starts with.
        return dataSourceModel;
    }
}
