/*
 * Reads a raw response body, handed over as a string, as a top-level JSON array and returns each
 * element as a string. A body that is not an array yields an empty list. If an element fails, the
 * elements read before it are kept.
 */
package com.dratelix.mobile.http;

import android.app.Activity;
import android.content.Context;

import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.utils.UtilsLog;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RuleProtocol extends BaseFileProtocol<DataSourceModel<String>> {
    private DataSourceModel<String> DSModel;


    public RuleProtocol(Activity context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
        this.context = context;
    }

    private Context context;
    @Override
    public void getData(String url, IResponseCallback<DataSourceModel<String>> responseCallback) {
        super.getData(url, responseCallback);
    }

    @Override
    protected DataSourceModel<String> parseJson(String js) {
        if (DSModel == null) {
            DSModel = new DataSourceModel<>();
        }
        DSModel.list=new ArrayList<>();
        List<String> list = new ArrayList<>();
        UtilsLog.d("js==="+js);
        try {
            JSONArray ja = new JSONArray(js);
            for (int i = 0; i < ja.length(); i++) {
                // Objects and arrays become their JSON text, strings stay as written and numbers
                // take their decimal form.
                list.add(ja.get(i).toString());
            }
        } catch (Exception e) {
        }
        DSModel.list = list;
        return DSModel;
    }
}
