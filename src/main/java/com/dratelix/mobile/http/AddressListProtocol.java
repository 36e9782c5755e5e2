/*
 * Turns a reply whose Result is a JSON array of addresses into a list of AddressModel objects,
 * held in this instance's reused DataSourceModel. Unlike the account list, Result is read directly
 * as an array, not as escaped text.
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

public class AddressListProtocol extends BaseProtocol<DataSourceModel<AddressModel>> {

    private DataSourceModel<AddressModel> dataSourceModel;

    public AddressListProtocol(Context mContent,OkHttpClient okClient){
        super(mContent,okClient);
    }

    @Override
    public void getData(int method, String tag,Map<String,String> params,IResponseCallback<DataSourceModel<AddressModel>> target) {
        super.getData(method,tag, params, target);
    }

    @Override
    protected DataSourceModel<AddressModel> parseJson(JSONObject json) {
        if(dataSourceModel == null){
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<AddressModel> mList = new ArrayList<>();
        try {
            // Result must be an actual array. If it is a string or missing, getJSONArray throws
            // and list stays null.
            JSONArray array = json.getJSONArray("Result");
            for (int i = 0; i< array.length(); i++){
                Gson gson = new Gson();
                AddressModel model = gson.fromJson(array.get(i).toString(), AddressModel.class);
                mList.add(model);
            }
            // Assigned only after every element converts, so one bad element leaves list null
            // rather than partly filled. An empty array gives an empty list.
            dataSourceModel.list = mList;
        }catch (Exception e){
        }
        return dataSourceModel;
    }
}
