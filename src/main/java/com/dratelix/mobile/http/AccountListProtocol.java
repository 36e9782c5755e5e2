/*
 * Turns a server reply whose Result field holds escaped JSON text into a list of AccountModel
 * objects. The request goes through the inherited getData. parseJson reuses one DataSourceModel
 * per protocol instance, so each call overwrites and returns the same object.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.AccountModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountListProtocol extends BaseProtocol<DataSourceModel<AccountModel>> {

    /**
     * Created on the first parse and returned by every later parse, so a caller still holding an
     * earlier result sees its list replaced.
     */
    private DataSourceModel<AccountModel> dataSourceModel;

    public AccountListProtocol(Context mContent,OkHttpClient okClient){
        super(mContent,okClient);
    }

    @Override
    public void getData(int method,String tag,Map<String,String> params,IResponseCallback<DataSourceModel<AccountModel>> target) {
        super.getData(method,tag, params, target);
    }

    @Override
    protected DataSourceModel<AccountModel> parseJson(JSONObject json) {
        if(dataSourceModel == null){
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<AccountModel> mList = new ArrayList<>();
        try {
            // Result is itself JSON text and is reparsed after every backslash is stripped, so a
            // backslash inside a string value is lost as well.
            String tempStr = json.getString("Result").replace("\\", "");
            JSONObject result = new JSONObject(tempStr);
            JSONArray array = result.getJSONArray("ModelList");
            for (int i = 0; i< array.length(); i++){
                Gson gson = new Gson();
                AccountModel model = gson.fromJson(array.get(i).toString(), AccountModel.class);
                mList.add(model);
            }
            // Set only after the whole array has parsed. Any exception, even on the last element,
            // leaves list null and drops the items already read; an empty ModelList gives an empty
            // list.
            dataSourceModel.list = mList;
        }catch (Exception e){
        }
        return dataSourceModel;
    }
}
