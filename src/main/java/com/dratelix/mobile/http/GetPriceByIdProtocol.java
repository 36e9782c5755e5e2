/*
 * Parses a price list from Result into ProductPriceModel entries in list, and copies into info the
 * classid that was given to the five-argument getData. The model is created once and reused.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ProductPriceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPriceByIdProtocol extends BaseProtocol<DataSourceModel<ProductPriceModel>> {
    private DataSourceModel<ProductPriceModel> dataSourceModel;
    /**
     * Set only by the five-argument getData. The four-argument overload leaves the last value,
     * which is then copied to info again.
     */
    private String classid;

    public GetPriceByIdProtocol(Context context, boolean showHint, OkHttpClient client) {
        super(context, showHint, client);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<ProductPriceModel>> callback) {
        super.getData(method, url, params, callback);
    }

    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<ProductPriceModel>> callback, String classid) {
        this.classid = classid;
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<ProductPriceModel> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        List<ProductPriceModel> list = new ArrayList<>();
        try {
            // Strips all backslashes and the quotes around arrays, so arrays sent as strings parse
            // inline. Example: {"A":"[{\"B\":1}]"} becomes {"A":[{"B":1}]}. Backslashes inside
            // values are dropped too.
            String result = jsonObject.getString("Result").replace("\\", "").replace("\"[", "[").replace("]\"", "]");
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                ProductPriceModel model = new Gson().fromJson(array.get(i).toString(), ProductPriceModel.class);
                list.add(model);
            }
        } catch (Exception e) {
        }
        // Always replaced: empty when parsing fails, partial when it fails midway.
        dataSourceModel.list = list;
        dataSourceModel.info = classid;

        return dataSourceModel;
    }
}
