/*
 * Sorts the "Links" array of a page reply into three groups. Links with PagePositionID "C1" are
 * top links. Links whose ID contains "-" and has no image are category headers. Links whose ID
 * contains "-" and has an image are detail links. Each detail link is attached to every header
 * whose PagePositionID plus "-" plus PageLinkIndex equals the link's PagePositionID. Top links go
 * to list, headers to obj and detail links to listTwo, all on one reused model.
 */
package com.dratelix.mobile.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dratelix.mobile.model.CategoryModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryProtocol extends BaseCacheProtocol<DataSourceModel<HomeBaseModel>> {

    private DataSourceModel<HomeBaseModel> dataSourceModel;

    public CategoryProtocol(Context context,OkHttpClient okHttpClient){
        super(context,okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> map, IResponseCallback<DataSourceModel<HomeBaseModel>> otherIResponseCallback){
        super.getData(method, url, map, otherIResponseCallback);
    }

    @Override
    protected DataSourceModel<HomeBaseModel> parseJson(JSONObject json) {
        if(dataSourceModel==null){
            dataSourceModel=new DataSourceModel<HomeBaseModel>();
        }
        dataSourceModel.list = null;
        List<HomeBaseModel> listTopLinks=new ArrayList<HomeBaseModel>();
        List<HomeBaseModel> listDetailLinks=new ArrayList<HomeBaseModel>();
        List<CategoryModel> listData=new ArrayList<CategoryModel>();
        try{
            JSONArray Links = json.getJSONArray("Links");
            for (int i = 0; i < Links.length(); i++) {
                HomeBaseModel hbm=new Gson().fromJson(Links.get(i).toString(), HomeBaseModel.class);
                String pagePositionID=hbm.getPagePositionID();
                // Links with a null position ID, and IDs other than "C1" that lack "-", fall
                // through and are dropped.
                if(null!=pagePositionID) {
                    if (pagePositionID.equals("C1")) {
                        listTopLinks.add(hbm);
                    } else if (pagePositionID.contains("-")) {
                        if (TextUtils.isEmpty(hbm.getPageLinkImage())) {
                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.setModel(hbm);
                            listData.add(categoryModel);
                        } else {
                            listDetailLinks.add(hbm);
                        }
                    }
                }
            }
            for (int i = 0; i < listDetailLinks.size(); i++) {
                for (int j = 0; j < listData.size(); j++) {
                   // For example, a header with PagePositionID "C2-1" and PageLinkIndex 3 has the
                   // key "C2-1-3", so it collects detail links whose ID is "C2-1-3". Unmatched
                   // detail links appear only in listTwo.
                   if(listDetailLinks.get(i).getPagePositionID().equals(listData.get(j).getModel().getPagePositionID()+"-"+listData.get(j).getModel().getPageLinkIndex())){
                       listData.get(j).getListData().add(listDetailLinks.get(i));
                   }
                }
            }
            //排序listDetailLinks
            Collections.sort(listDetailLinks, new Comparator<HomeBaseModel>() {
                @Override
                public int compare(HomeBaseModel lhs, HomeBaseModel rhs) {
                    return (lhs.getPagePositionID()+"-"+lhs.getPageLinkIndex()).compareTo((rhs.getPagePositionID()+"-"+rhs.getPageLinkIndex()));
                }
            });
            //排序listTopLinks
            Collections.sort(listTopLinks,new Comparator<HomeBaseModel>(){
                public int compare(HomeBaseModel arg0, HomeBaseModel arg1) {
                    // Top links are sorted numerically by PageLinkIndex in ascending order.
                    return arg0.getPageLinkIndex()-arg1.getPageLinkIndex();
                }
            });
            // These are set only when the whole try block succeeds. On an exception, list stays
            // null while obj and listTwo keep the previous reply's values.
            dataSourceModel.list = listTopLinks;//上方列表
            dataSourceModel.obj = listData;
            dataSourceModel.listTwo = listDetailLinks;//下方列表
        }catch (Exception e){

        }
        return dataSourceModel;
    }
}
