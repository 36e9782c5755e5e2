/*
 * Splits a payment-order response into three parts kept in one reused DataSourceModel.
 * OrderPayDetail entries go into listTwo, the OrderPayMaster record into temp, and BasePayList
 * entries into list. Each part is parsed in its own try block, so a missing or malformed part
 * leaves the others intact.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.PayModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取支付订单的详细信息
 */
public class OrderPayProtocol extends BaseProtocol<DataSourceModel<PayModel>> {
    private DataSourceModel<PayModel> dataSourceModel;

    public OrderPayProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<PayModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    @Override
    protected DataSourceModel<PayModel> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();

        }
        dataSourceModel.list = null;
        List<PayModel> listData = new ArrayList<>();
        List<PayModel> listData2 = new ArrayList<>();
        try {
            JSONArray array1 = obj.getJSONArray("OrderPayDetail");
            for (int i = 0; i < array1.length(); i++) {
                // A failed element ends only this loop, and the entries converted before it stay
                // in listTwo.
                PayModel proModel1 = new Gson().fromJson(array1.getString(i), PayModel.class);
                listData2.add(proModel1);
            }

        } catch (Exception e) {

        }
        // listTwo is always replaced, with an empty list when OrderPayDetail is absent.
        dataSourceModel.listTwo = listData2;


        dataSourceModel.temp = null;
        try {
            // OrderPayMaster is read with getString, so Gson receives the JSON text of that value.
            String master = obj.getString("OrderPayMaster");
            PayModel proModel= new Gson().fromJson(master, PayModel.class);
            // temp is cleared beforehand, so without OrderPayMaster no master record
            // is returned.
            dataSourceModel.temp = proModel;
        } catch (Exception e) {

        }

        try {
            JSONArray array1 = obj.getJSONArray("BasePayList");
            for (int i = 0; i < array1.length(); i++) {
                PayModel proModel1 = new Gson().fromJson(array1.getString(i), PayModel.class);
                listData.add(proModel1);
            }

        } catch (Exception e) {

        }
        // list stays null during parsing and is assigned last, as an empty list when BasePayList
        // was missing.
        dataSourceModel.list = listData;
        return dataSourceModel;
    }

}
