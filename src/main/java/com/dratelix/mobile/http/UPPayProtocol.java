/*
 * Copies the Result string of a payment response into the code field of a DataSourceModel that is
 * reused between parses.
 */
package com.dratelix.mobile.http;

import android.app.Activity;

import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class UPPayProtocol extends BaseProtocol<DataSourceModel<String>> {
    public UPPayProtocol(Activity context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> postData, IResponseCallback<DataSourceModel<String>> responseCallback) {
        super.getData(method, url, postData, responseCallback);
    }

    private DataSourceModel<String> DSModel;

    @Override
    protected DataSourceModel<String> parseJson(JSONObject jo) {
        if (DSModel == null) {
            DSModel = new DataSourceModel<>();
        }
        // If Result is missing, code keeps the value from an earlier parse on this instance, since
        // nothing else is set here.
        try {
            String result = jo.getString("Result");
            DSModel.code=result;
        } catch (Exception e) {
        }
        return DSModel;
    }
}
