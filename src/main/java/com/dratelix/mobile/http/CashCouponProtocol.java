/*
 * Turns the "Result" field of a coupon reply into a list of CashCouponModel built with Gson,
 * reusing one model object across calls.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.CashCouponModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashCouponProtocol extends BaseProtocol<DataSourceModel<CashCouponModel>> {

    private DataSourceModel<CashCouponModel> dataSourceModel;

    public CashCouponProtocol(Context context,OkHttpClient okHttpClient){
        super(context,okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> map, IResponseCallback<DataSourceModel<CashCouponModel>> otherIResponseCallback){
        super.getData(method, url, map, otherIResponseCallback);
    }

    @Override
    protected DataSourceModel<CashCouponModel> parseJson(JSONObject json) {
        if(dataSourceModel==null){
            dataSourceModel=new DataSourceModel<CashCouponModel>();
        }
        List<CashCouponModel> list=null;
        dataSourceModel.list = null;
        // The list starts empty, so a missing or invalid Result gives an empty list rather than
        // null.
        list=new ArrayList<CashCouponModel>();
        try{
            // Result is an array whose objects come as quoted strings. For example, ["{\"A\":1}"]
            // yields the element {"A":1}. Escapes inside values are kept intact by the JSON parser.
            String Result = json.getString("Result");
            JSONArray jsonArray = new JSONArray(Result);
            for (int i = 0; i < jsonArray.length(); i++) {
                // An exception on one element stops the loop, and only the coupons before it are
                // returned.
                list.add(new Gson().fromJson(jsonArray.get(i).toString(), CashCouponModel.class));
            }
        }catch (Exception e){

        }
        dataSourceModel.list = list;
        return dataSourceModel;
    }
}
