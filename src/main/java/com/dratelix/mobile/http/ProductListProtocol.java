/*
 * Turns a product listing response into one DataSourceModel. It holds the page of products, filter
 * options for classes, brands, class properties and their values, a pipe-joined string of product
 * IDs and a page count. The seven-argument getData stores the class ID, its index and the page
 * size before starting the request, because parseJson reads them to stamp products and to compute
 * pages. Each JSON array is read in its own try block, so a missing or malformed array leaves only
 * that list short. The same DataSourceModel is returned on every parse, and most of its fields are
 * reassigned each time.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.Utils;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListProtocol extends BaseCacheProtocol<DataSourceModel<ProductModel>> {
    /**
     * cId, cIdIndex and pageSize carry the request context into parseJson. Only the seven-argument
     * getData changes them, so the plain overload parses with whatever an earlier call left: null,
     * 0 and 10 on a new instance.
     */
    private String cId;
    private int cIdIndex;
    private int pageSize=10;

    /**
     * Created on first parse and then reused, so a caller holding an earlier result sees it change
     * on the next parse.
     */
    private DataSourceModel<ProductModel> dataSourceModel;

    public ProductListProtocol(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> postData, IResponseCallback<DataSourceModel<ProductModel>> responseCallback) {
        super.getData(method, url, postData, responseCallback);
    }

    /**
     * Stores the fields before starting the request because parseJson reads them when it builds
     * the result.
     */
    public void getData(int method, String url, Map<String, String> postData, IResponseCallback<DataSourceModel<ProductModel>> responseCallback, String cId, int cIdIndex, int pageSize) {
        this.cId = cId;
        this.cIdIndex = cIdIndex;
        this.pageSize = pageSize;
        super.getData(method, url, postData, responseCallback);
    }

    @Override
    protected DataSourceModel<ProductModel> parseJson(JSONObject jsonObject) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;

        // list holds products, list2 classes, list3 brands, list4 filter headers and class
        // properties, list5 property values, and list6 classes as HomeBaseModel links.
        List<ProductModel> list = new ArrayList<>();
        List<ProductModel> list2 = new ArrayList<>();
        List<ProductModel> list3 = new ArrayList<>();
        List<HomeBaseModel> list6 = new ArrayList<>();
        List<ProductModel> list4 = new ArrayList<>();
        List<ProductModel> list5 = new ArrayList<>();
        List<ProductModel> list7 = new ArrayList<>();

        // One "all" (全部) entry, with both brand and class name set, sits at index 0 of both the
        // class list and the brand list. It is the same object in both, so a change made through
        // one list shows in the other.
        ProductModel productModelq = new ProductModel();
        productModelq.setBrandName("全部");
        productModelq.setClassName("全部");
        list2.add(productModelq);
        list3.add(productModelq);

        // Two fixed headers open list4: category with type 0 and brand with type 1. These match
        // the types given to class and brand entries below, and class properties follow them with
        // type 2.
        ProductModel modelt1 = new ProductModel();
        modelt1.setPropertyName("类别");
        modelt1.setType(0);
        ProductModel modelt2 = new ProductModel();
        modelt2.setPropertyName("品牌");
        modelt2.setType(1);
        list4.add(modelt1);
        list4.add(modelt2);

        //商品信息
        String productIDS = "";
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("ProductList");
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductModel productModel = new Gson().fromJson(jsonArray.get(i).toString(), ProductModel.class);
                // Every product is stamped with the requested class ID, through both setters, and
                // with its index, overwriting whatever Gson read into those fields.
                productModel.setClassId(cId);
                productModel.setClassID(cId);
                productModel.setClassIdIndex(cIdIndex);
                list.add(productModel);
                // Each ID is prepended, so the string comes out in reverse response order with a
                // trailing pipe. IDs 5 then 7 give "5|", then "7|5|", which is trimmed below to
                // "7|5".
                productIDS = productModel.getID() + "|" + productIDS;
            }
        } catch (Exception e) {

        }
        // Assigned after the try, so a failure midway still publishes the products parsed so far.
        dataSourceModel.list = list;

        //分类信息
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("ClassList");
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductModel productModel = new Gson().fromJson(jsonArray.get(i).toString(), ProductModel.class);
                productModel.setType(0);
                list2.add(productModel);

                // Each class is also mirrored as a HomeBaseModel with its name as link text plus
                // its ID and FID, and these are stored in obj.
                HomeBaseModel baseModel = new HomeBaseModel();
                baseModel.setPageLinkText(productModel.getClassName());
                baseModel.setID(productModel.getID());
                baseModel.setFID(productModel.getFID());
                list6.add(baseModel);
            }

        } catch (Exception e) {

        }
        dataSourceModel.listTwo = list2;
        dataSourceModel.obj = list6;


        //品牌信息
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("BrandList");
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductModel productModel = new Gson().fromJson(jsonArray.get(i).toString(), ProductModel.class);
                productModel.setType(1);
                list3.add(productModel);
            }

        } catch (Exception e) {

        }
        dataSourceModel.listThree = list3;

        //动态属性
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("ClassProperty");
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductModel productModel = new Gson().fromJson(jsonArray.get(i).toString(), ProductModel.class);
                productModel.setType(2);
                list4.add(productModel);
            }

        } catch (Exception e) {

        }
        dataSourceModel.listFour = list4;

        //动态属性值
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("ClassPropertyValue");
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductModel productModel = new Gson().fromJson(jsonArray.get(i).toString(), ProductModel.class);
                productModel.setType(3);
                list5.add(productModel);
            }

        } catch (Exception e) {

        }
        dataSourceModel.listFive = list5;

        // Drops the trailing pipe. With no products the string stays "" and info is empty.
        if(productIDS.endsWith("|")){
            productIDS = productIDS.substring(0,productIDS.length()-1);
        }
        dataSourceModel.info = productIDS;

        //总条数
        try {
            // The text check matches "TotalCount" anywhere in the response, and the getString call
            // throws into the catch if the key itself is absent. pageCount is set only when
            // TotalCount is present and numeric; otherwise it keeps the value from an earlier
            // parse on this instance.
            if (jsonObject.toString().contains("TotalCount") && Utils.isNumber(jsonObject.getString("TotalCount"))) {
                int iCount = Integer.valueOf(jsonObject.getString("TotalCount"));
                // Rounds up. A TotalCount of 25 with pageSize 10 leaves remainder 5, so pageCount
                // is "3"; a TotalCount of 20 gives exactly "2". A pageSize of 0 throws here, the
                // catch swallows it and pageCount stays unchanged.
                if (iCount % pageSize == 0) {
                    dataSourceModel.pageCount = "" + iCount / pageSize;
                } else {
                    dataSourceModel.pageCount = "" + (iCount / pageSize + 1);
                }
            }
        } catch (Exception e) {
        }

        // code echoes the class ID the request was made for.
        dataSourceModel.code = cId;
        return dataSourceModel;
    }
}
