/*
 * Turns an order detail response into one reused DataSourceModel. Each ModelList entry becomes an
 * OrderModel whose list holds its Product entries, with image and unit taken from nested objects.
 * A deposit total over all orders goes in price. getData passes requests to the base class
 * unchanged.
 */
package com.dratelix.mobile.http;

import android.content.Context;
import android.text.TextUtils;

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

public class GetOrderDetailProtocol extends BaseProtocol<DataSourceModel<OrderModel>> {
    private DataSourceModel<OrderModel> dataSourceModel;

    public GetOrderDetailProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<OrderModel>> callback) {
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<OrderModel> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<OrderModel> list = new ArrayList<>();
        // Summed across every order, not per order.
        float depositTotal = 0f;
        // Any failure stops both loops. The orders already added and the deposit already summed
        // are kept, because list and price are assigned after the catch.
        try {
            JSONArray array = jsonObject.getJSONArray("ModelList");
            for (int i = 0; i < array.length(); i++) {
                OrderModel orderModel = new Gson().fromJson(array.get(i).toString(), OrderModel.class);
                // Read from the raw JSON so that each product can be parsed and added to the order
                // by hand.
                JSONArray array1 = array.getJSONObject(i).getJSONArray("Product");
                for (int j = 0; j < array1.length(); j++) {
                    ProductOrderModel proOrderModel = new Gson().fromJson(array1.getString(j), ProductOrderModel.class);
                    // Image and unit are set separately. If a nested object is missing, only that
                    // value is not set and keeps its Gson value.
                    try {
                        String image = array1.getJSONObject(j).getJSONObject("ProductImage").getString("OImage");
                        proOrderModel.setImage3("" + image);
                    } catch (Exception e) {
                    }
                    try {
                        String unit = array1.getJSONObject(j).getJSONObject("Unit").getString("UnitName");
                        proOrderModel.setUnit1("" + unit);
                    } catch (Exception e) {
                    }
                    orderModel.getListData().add(proOrderModel);
                    // Only DepositMainProductID decides a deposit line here, and the price used is
                    // getPrice. Example: qty 3 at price 2 adds 6.
                    if (!TextUtils.isEmpty(proOrderModel.getDepositMainProductID())) {//押金
                        depositTotal += proOrderModel.getQty() * proOrderModel.getPrice();
                    }
                }
                list.add(orderModel);
            }
        } catch (Exception e) {
        }
        dataSourceModel.list = list;
        dataSourceModel.price = depositTotal;
        return dataSourceModel;
    }
}
