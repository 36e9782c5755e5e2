/*
 * Fetches the day's hot-selling products through BaseCacheProtocol and maps the DayHotSaleProduct
 * array inside the Result text to ProductModel objects. The results go into list of a
 * DataSourceModel that the instance reuses.
 */
package com.dratelix.mobile.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ProductModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDayHotSaleProtocol extends BaseCacheProtocol<DataSourceModel<ProductModel>> {
    private DataSourceModel<ProductModel> DSModel;

    public ProductDayHotSaleProtocol(Activity context,boolean isActivity, OkHttpClient client) {
        super(context,false,isActivity,client);
    }
    public ProductDayHotSaleProtocol(Activity context,boolean isActivity,boolean iscache, OkHttpClient client) {
        super(context,false,isActivity,client);
    }


    /**
     * Callers give no request code, and every call passes 1 to the base class.
     */
    public void getData(String url, Map<String, String> params, IResponseCallback<DataSourceModel<ProductModel>> callBack) {
        super.getData(1, url, params, callBack);
    }

    @Override
    protected DataSourceModel<ProductModel> parseJson(JSONObject object) {
        if(DSModel == null) {
            DSModel = new DataSourceModel<>();
        }
        DSModel.list = null;
        List<ProductModel> listData = new ArrayList<>();
        try {
            String rnt = object.getString("Result");
            // Result holds an object as text, so it is parsed again before DayHotSaleProduct is
            // read. If either step fails, an empty list is returned.
            JSONObject jObject = new JSONObject(rnt);
            JSONArray array1 = jObject.getJSONArray("DayHotSaleProduct");
            for (int i = 0; i < array1.length(); i++) {
                // A failed element stops the loop, and the products converted before it are kept.
                ProductModel proModel = new Gson().fromJson(array1.get(i).toString(), ProductModel.class);
                listData.add(proModel);
            }

        } catch (Exception e) {

        }
        DSModel.list = listData;
        return DSModel;
    }


}
