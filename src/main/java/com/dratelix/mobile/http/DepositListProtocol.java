/*
 * Builds deposit records, each with its products, from a ModelList sent as JSON text. Each record
 * is mapped with Gson, and then its Product array is walked on its own. Each product is mapped to
 * a ProductOrderModel, given its ProductImage.OImage as image2 and its Unit.UnitName as unit1, and
 * appended to the record's product list. The DataSourceModel is reused across calls.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.DepositModel;
import com.dratelix.mobile.model.ProductOrderModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositListProtocol extends BaseProtocol<DataSourceModel<DepositModel>> {

    private DataSourceModel<DepositModel> dataSourceModel;

    public DepositListProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<DepositModel>> callBack) {
        super.getData(method, url, params, callBack);
    }

    @Override
    protected DataSourceModel<DepositModel> parseJson(JSONObject body) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<DepositModel> list = new ArrayList<>();
        try {
            // ModelList arrives as a string of JSON, parsed as sent.
            String s = body.getString("ModelList");
            JSONArray ModelList = new JSONArray(s);
            for (int i = 0; i < ModelList.length(); i++) {
                Gson json = new Gson();
                DepositModel model = json.fromJson(ModelList.get(i).toString(), DepositModel.class);
                // A record without a Product array throws here and ends the outer loop; records
                // already added stay in the list and later ones are lost.
                JSONArray listProduct = ModelList.getJSONObject(i).getJSONArray("Product");
                for (int j = 0; j < listProduct.length(); j++) {
                    Gson gson = new Gson();
                    ProductOrderModel product = gson.fromJson(listProduct.getString(j), ProductOrderModel.class);
                    // A missing image or unit skips only that field and the product is still
                    // added.
                    try {
                        String image = listProduct.getJSONObject(j).getJSONObject("ProductImage").getString("OImage");
                        product.setImage2(image);
                    } catch (Exception e) {
                    }
                    try {
                        product.setUnit1(listProduct.getJSONObject(j).getJSONObject("Unit").getString("UnitName"));
                    } catch (Exception e) {
                    }
                    // Products are appended in the order the response lists them.
                    model.getListProduct().add(product);
                }
                list.add(model);
            }
        } catch (Exception e) {
        }
        // Set even after a failure, so callers get the records parsed up to that point, or an
        // empty list.
        dataSourceModel.list = list;
        return dataSourceModel;
    }

}
