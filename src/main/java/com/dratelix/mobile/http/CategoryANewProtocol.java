/*
 * Builds a three-level category tree from the array text in "Result". Each top element is parsed
 * twice, once as a CategoryModel and once as a HomeBaseModel. Its "Detail" entries become
 * second-level children. Each child's own "Detail" entries become third-level children. The
 * third-level items of each top element are also gathered flat into listCategory3.
 */
package com.dratelix.mobile.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.dratelix.mobile.model.CategoryModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryANewProtocol extends BaseCacheProtocol<DataSourceModel<CategoryModel>> {

    private DataSourceModel<CategoryModel> DSModel;

    public CategoryANewProtocol(Activity activity, OkHttpClient okHttpClient) {
        super(activity,okHttpClient );
    }

    public void getData(String url, Map<String, String> map, IResponseCallback<DataSourceModel<CategoryModel>> otherIResponseCallback){
        // Method 1 is Volley's POST, so this overload always posts.
        super.getData(1, url, map, otherIResponseCallback);
    }

    @Override
    protected DataSourceModel<CategoryModel> parseJson(JSONObject json) {
        if (DSModel == null) {
            DSModel = new DataSourceModel<CategoryModel>();
        }
        DSModel.list = null;
        List<CategoryModel> list=new ArrayList<CategoryModel>();
        List<HomeBaseModel> listHomeBaseModel=new ArrayList<HomeBaseModel>();
        try {

            String result = json.getString("Result");
            JSONArray jsonArray = new JSONArray(result);
            // Both counters run across the whole response and are not reset per parent. If top A
            // has two children and top B has one, their setIndex values are 1, 2 and 3.
            int num=0;//二级分类的索引
            int num2=0;//三级分类的索引
            for (int i = 0; i < jsonArray.length(); i++) {
                List<CategoryModel> listLevel3=new ArrayList<CategoryModel>();
                CategoryModel categoryModel=new Gson().fromJson(jsonArray.get(i).toString(), CategoryModel.class);
                HomeBaseModel homeBaseModel=new Gson().fromJson(jsonArray.get(i).toString(), HomeBaseModel.class);
                JSONArray array=jsonArray.getJSONObject(i).getJSONArray("Detail");
                for (int j = 0; j < array.length(); j++) {
                    num++;
                    CategoryModel categoryModel_child=new Gson().fromJson(array.get(j).toString(), CategoryModel.class);
                    categoryModel_child.setIndex(num);
                    categoryModel_child.setParentID(categoryModel.getID());
                    // Unlike setIndex, ParentIDIndex is the parent's position within its own
                    // level: i for second-level items and j for third-level items.
                    categoryModel_child.setParentIDIndex(i);
                    JSONArray array_list = array.getJSONObject(j).getJSONArray("Detail");
                    for (int k = 0; k < array_list.length(); k++) {
                        num2++;
                        CategoryModel categoryModel_child_list=new Gson().fromJson(array_list.get(k).toString(), CategoryModel.class);
                        categoryModel_child_list.setIndex(num2);
                        categoryModel_child_list.setParentID(categoryModel_child.getID());
                        categoryModel_child_list.setParentIDIndex(j);
                        categoryModel_child.getListCategory().add(categoryModel_child_list);
                        listLevel3.add(categoryModel_child_list);
                    }
                    categoryModel.getListCategory().add(categoryModel_child);
                }
                // Attached only after all children are built. An exception inside a top element
                // drops that element, while elements already added remain.
                categoryModel.setListCategory3(listLevel3);
                list.add(categoryModel);
                listHomeBaseModel.add(homeBaseModel);
            }
        } catch (Exception e) {
        }
        // list and obj are parallel: entry i of each comes from the same top-level element.
        DSModel.list = list;
        DSModel.obj = listHomeBaseModel;
        return DSModel;
    }
}
