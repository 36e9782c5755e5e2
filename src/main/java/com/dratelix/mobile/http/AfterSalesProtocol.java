/*
 * Converts an after-sales reply into OrderModel objects held in the reused DataSourceModel.
 * ModelList is read from the top level of the reply rather than from inside Result.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.OrderModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfterSalesProtocol extends BaseProtocol<DataSourceModel<OrderModel>> {

    private DataSourceModel<OrderModel> dataSourceModel;

    public AfterSalesProtocol(Context mContent,OkHttpClient okClient){
        super(mContent,okClient);
    }

    @Override
    public void getData(int method, String tag,Map<String,String> params,IResponseCallback<DataSourceModel<OrderModel>> target) {
        super.getData(method,tag, params, target);
    }

    @Override
    protected DataSourceModel<OrderModel> parseJson(JSONObject json) {
        if(dataSourceModel == null){
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<OrderModel> mList = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray("ModelList");
            for (int i= 0; i< array.length(); i++){
                Gson gson = new Gson();
                OrderModel orderModel = gson.fromJson(array.get(i).toString(),OrderModel.class);
                mList.add(orderModel);
            }
        }catch (Exception e){
        }
        // Assigned outside the try, so list is never null on return. It is empty when ModelList is
        // missing, or holds the orders parsed before the failing element; for example, a bad third
        // element yields two orders.
        dataSourceModel.list = mList;
        return dataSourceModel;
    }
}
