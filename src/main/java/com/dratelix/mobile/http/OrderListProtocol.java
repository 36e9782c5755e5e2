/*
 * Builds the order list from a response. Each ModelList entry becomes an OrderModel whose product
 * list is filled with ProductOrderModel items, each given its image and unit name from nested
 * objects. The orders go into list and TotalCount into noticeNum of a DataSourceModel that this
 * instance creates once and reuses. getData only forwards to BaseProtocol.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.model.ProductOrderModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListProtocol extends BaseProtocol<DataSourceModel<OrderModel>> {
    private DataSourceModel<OrderModel> dataSourceModel;

    public OrderListProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<OrderModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    @Override
    protected DataSourceModel<OrderModel> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<OrderModel> listData = new ArrayList<>();
        try {
            // ModelList must be a real JSON array here. If it is absent, or an order lacks a
            // Product array, the catch stops the loop and the orders built before it are kept.
            JSONArray array1 = obj.getJSONArray("ModelList");
            for (int i = 0; i < array1.length(); i++) {
                OrderModel proModel= new Gson().fromJson(array1.get(i).toString(), OrderModel.class);
                JSONArray array2 = array1.getJSONObject(i).getJSONArray("Product");
                for (int j = 0; j < array2.length(); j++) {
                    ProductOrderModel proModel2= new Gson().fromJson(array2.get(j).toString(), ProductOrderModel.class);
                    try {
                        // Image and unit are set separately. If one is missing, the other is still
                        // set and the product is still added.
                        String image = array2.getJSONObject(j).getJSONObject("ProductImage").getString("OImage");
                        proModel2.setOImage(image+"");
                    }catch (Exception e){
                    }
                    try {
                        String unitName = array2.getJSONObject(j).getJSONObject("Unit").getString("UnitName");
                        proModel2.setUnit1(unitName+"");
                    }catch (Exception e){

                    }

                    // Products are added to the list returned by getListData, so the OrderModel
                    // that Gson builds must supply a non-null list.
                    proModel.getListData().add(proModel2);
                }
                listData.add(proModel);
            }
        } catch (Exception e) {

        }

        try {
            // TotalCount goes into noticeNum. If it is absent, noticeNum is 0.
            dataSourceModel.noticeNum = 0;
            int num = obj.getInt("TotalCount");
            dataSourceModel.noticeNum = num;
        }catch (Exception e){

        }
        // list is assigned even when parsing failed, so callers get an empty list rather than
        // null.
        dataSourceModel.list = listData;
        return dataSourceModel;
    }


}
