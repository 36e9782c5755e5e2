/*
 * Builds a product feed without duplicates from a Result object that holds a HotSaleProduct array
 * and optional ClassProduct groups. Each source becomes a group that keeps only products on sale
 * with stock above zero. The groups are then merged round-robin by position, skipping any product
 * whose ID is already taken. The merged list and the IsLastPage text are returned in list and
 * message of a reused DataSourceModel.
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

public class ProductListLikeProtocol extends BaseCacheProtocol<DataSourceModel<ProductModel>> {
    private DataSourceModel<ProductModel> DSModel;

    public ProductListLikeProtocol(Activity context,boolean isActivity, OkHttpClient client) {
        super(context,false,isActivity,client);
    }
    public ProductListLikeProtocol(Activity context,boolean isActivity,boolean iscache, OkHttpClient client) {
        super(context,false,isActivity,client);
    }


    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<ProductModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

    @Override
    protected DataSourceModel<ProductModel> parseJson(JSONObject object) {
        if(DSModel == null) {
            DSModel = new DataSourceModel<>();
        }
        DSModel.list = null;
        List<ProductModel> listData = new ArrayList<>();
        JSONArray array1;
        // Holds the longest raw array length seen, counted before filtering, which bounds the
        // merge loop. It is never smaller than any group's size.
        int mMaxSize = 0;
        JSONObject jsonObject2 = null;
        ProductModel proModel;
        // One inner list per source: index 0 is HotSaleProduct when it parsed, then one per
        // ClassProduct entry that has a ProductList.
        List<List<ProductModel>> listAll = new ArrayList<>();

        try {
            String rnt = object.getString("Result");
            // A Result string is parsed as sent, so a quote inside a name stays escaped.
            jsonObject2 = new JSONObject(rnt);
            array1 = jsonObject2.getJSONArray("HotSaleProduct");
            mMaxSize = array1.length();
            List<ProductModel> listHash1 =  new ArrayList<>();
            for (int i = 0; i < array1.length(); i++) {
                proModel= new Gson().fromJson(array1.get(i).toString(), ProductModel.class);
                if(proModel.getIsSell() && proModel.getStock() > 0){  //去除不能卖或者库存为0的商品
                    listHash1.add(proModel);
                }
            }
            // The hot-sale group is added only if the whole array converted. Any failure skips it,
            // and mMaxSize may still hold its raw length.
            listAll.add(listHash1);

        } catch (Exception e) {

        }
        try {
            // If Result could not be parsed, jsonObject2 is null here and the exception is caught.
            // message is never reset, so it keeps whatever an earlier parse stored.
            if (jsonObject2.toString().contains("IsLastPage")){
                DSModel.message = jsonObject2.getString("IsLastPage");//是否是最后一页
            }
        } catch (Exception e) {

        }

        try {
            if (jsonObject2.toString().contains("ClassProduct")) {
                JSONArray jsonArray = jsonObject2.getJSONArray("ClassProduct");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONArray returns null for a missing ProductList, so that class is
                    // skipped without ending the loop.
                    JSONArray array2 = jsonArray.getJSONObject(i).optJSONArray("ProductList");
                    if (array2 == null) {
                        continue;
                    }
                    List<ProductModel> listHash2 = new ArrayList<>();
                    //寻找哪一个数据最多，作为循环次数
                    if (mMaxSize < array2.length()) {
                        mMaxSize = array2.length();
                    }
                    for (int j = 0; j < array2.length(); j++) {
                        proModel = new Gson().fromJson(array2.getString(j), ProductModel.class);
                        if(proModel.getIsSell() && proModel.getStock() > 0){
                            listHash2.add(proModel);
                        }
                    }
                    listAll.add(listHash2);
                }
            }
        } catch (Exception e) {

        }

        try {
            // Position i of each group is taken in turn. With groups [A,B] and [C,A,D], i=0 adds A
            // then C, i=1 adds B and skips A as already present, and i=2 adds D, giving [A,C,B,D].
            for (int i = 0; i< mMaxSize; i++){
                for (int j = 0; j< listAll.size(); j++){
                    if (listAll.get(j).size()>i && getRepeat(listData, listAll.get(j).get(i)))
                        listData.add(listAll.get(j).get(i));
                }
            }
        } catch (Exception e) {

        }

        DSModel.list = listData;
        return DSModel;
    }

    //添加无重复的元素
    private boolean getRepeat(List<ProductModel> list, ProductModel proModel) {
        // Returns true when no product in list has the same ID, and true for an empty list. IDs
        // are compared with equals, so a listed product with a null ID throws and the caller's
        // catch ends the merge.
        for (int i = 0; i< list.size(); i++){
            if (list.get(i).getID().equals(proModel.getID())){
                return false;
            }
        }
        return true;
    }


}
