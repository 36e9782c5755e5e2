/*
 * Parses the reply to an add-car request into this instance's reused DataSourceModel. The
 * unescaped Result text goes into temp and the Success code into status.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class AddCarProtocol extends BaseProtocol<DataSourceModel<String>> {

    private DataSourceModel<String> dataSourceModel;

    public AddCarProtocol(Context mContent,OkHttpClient okClient){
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
            String tempStr = json.getString("Result").replace("\\", "");
            // Unwraps nested JSON that was sent as string values. For example, {"Car":"{"Id":5}"}
            // becomes {"Car":{"Id":5}} once the quotes around the braces are dropped.
            String temp = tempStr.replace("\"{", "{").replace("}\"","}")
                    .replace("\"[","[").replace("]\"","]");
            dataSourceModel.temp = temp;
            // If Success is missing, temp has already been updated but status keeps its value from
            // the previous call on this instance.
            dataSourceModel.status = json.getInt("Success");
        }catch (Exception e){
        }
        return dataSourceModel;
    }
}
