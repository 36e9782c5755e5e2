/*
 * Splits a channel page response into groups keyed by page position for display. parseJson reads
 * the Links and Products arrays and turns each element into a HomeBaseModel with Gson. It routes
 * each one by its page position ID into one of nine lists or one of the six ChannelLFModel groups.
 * Every product also lands in listTen, and the product IDs are joined into message. The same
 * DataSourceModel is filled and returned on every call, so a result a caller already holds changes
 * when the next response is parsed.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.ChannelLFModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.UtilsLog;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelListProtocol extends BaseCacheProtocol<DataSourceModel<HomeBaseModel>> {
    /**
     * Created on the first parse and reused afterwards; each parse overwrites every field assigned
     * after the try block.
     */
    private DataSourceModel<HomeBaseModel> dataSourceModel;


    public ChannelListProtocol(Context context, boolean cache, OkHttpClient okHttpClient) {
        super(context, cache, okHttpClient);
    }


    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<HomeBaseModel>> callBack) {
        // Passes every argument unchanged to BaseCacheProtocol.
        super.getData(method, url, params, callBack);
    }

    @Override
    protected DataSourceModel<HomeBaseModel> parseJson(JSONObject body) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        // Cleared before parsing starts; it is assigned the L2 list again after the try block,
        // even when parsing fails.
        dataSourceModel.list = null;
        UtilsLog.d("开始解析1111111");
        List<HomeBaseModel> listL2 = new ArrayList<>();
        List<HomeBaseModel> listL5 = new ArrayList<>();
        List<HomeBaseModel> listP1 = new ArrayList<>();
        List<HomeBaseModel> listL6 = new ArrayList<>();
        List<HomeBaseModel> listL11 = new ArrayList<>();
        List<HomeBaseModel> listL8 = new ArrayList<>();
        List<HomeBaseModel> listP2 = new ArrayList<>();
        List<HomeBaseModel> listL7 = new ArrayList<>();
        List<HomeBaseModel> listL1 = new ArrayList<>();
        ChannelLFModel channelLFModel = new ChannelLFModel();
        // Collects every product, whatever its position ID.
        List<HomeBaseModel> listTen = new ArrayList<>();
        // Product IDs joined with '|', newest first.
        String productIds = "";

        try {
            JSONArray Links = body.getJSONArray("Links");
            // Both arrays are fetched before either loop runs, so if either key is missing the
            // exception skips both loops and every group stays empty.
            JSONArray Products = body.getJSONArray("Products");
            int length = Links.length();
            for (int i = 0; i < length; i++) {
                productIds = "";
                HomeBaseModel homeBaseModel = new Gson().fromJson(Links.get(i).toString(), HomeBaseModel.class);
                // A null position ID becomes the text "null", matches no branch, and the entry is
                // dropped.
                String postNoStr = homeBaseModel.getPagePositionID() + "";
                // L1 and L2 must match exactly, so an ID such as L12 falls through every branch;
                // the others match by prefix. No prefix overlaps another here (LF1 does not start
                // with L5 or L1 by prefix, PF1 does not start with P1), so the order of the
                // branches does not decide the group.
                if (postNoStr.equals("L1")) {
                    listL1.add(homeBaseModel);
                } else if (postNoStr.equals("L2")) {
                    listL2.add(homeBaseModel);
                } else if (postNoStr.startsWith("L5")) {
                    listL5.add(homeBaseModel);
                } else if (postNoStr.startsWith("L6")) {
                    listL6.add(homeBaseModel);
                } else if (postNoStr.startsWith("L7")) {
                    listL7.add(homeBaseModel);
                } else if (postNoStr.startsWith("L8")) {
                    listL8.add(homeBaseModel);
                } else if (postNoStr.startsWith("L11")) {
                    listL11.add(homeBaseModel);
                } else if (postNoStr.startsWith("P1")) {
                    listP1.add(homeBaseModel);
                } else if (postNoStr.startsWith("P2")) {
                    listP2.add(homeBaseModel);
                } else if (postNoStr.startsWith("LF1")) {
                    channelLFModel.getListLF1().add(homeBaseModel);
                } else if (postNoStr.startsWith("LF2")) {
                    channelLFModel.getListLF2().add(homeBaseModel);
                } else if (postNoStr.startsWith("LF3")) {
                    channelLFModel.getListLF3().add(homeBaseModel);
                } else if (postNoStr.startsWith("LF4")) {
                    channelLFModel.getListLF4().add(homeBaseModel);
                } else if (postNoStr.startsWith("LF5")) {
                    channelLFModel.getListLF5().add(homeBaseModel);
                } else if (postNoStr.startsWith("PF1")) {
                    channelLFModel.getListPF1().add(homeBaseModel);
                }
            }
            // Products are added after links, so in listP1, listP2 and the PF1 group the product
            // entries follow the link entries.
            for (int i = 0; i < Products.length(); i++) {
                Gson json = new Gson();
                HomeBaseModel model = json.fromJson(Products.get(i).toString(), HomeBaseModel.class);
                String pageNo = model.getPagePositionID() + "";
                // Prepending reverses the order: IDs 7 then 9 give "7|" and then "9|7|", which is
                // trimmed below to "9|7".
                productIds = model.getProductID() + "|" + productIds;
                if (pageNo.startsWith("PF1")) {
                    channelLFModel.getListPF1().add(model);
                } else if (pageNo.startsWith("P1")) {
                    listP1.add(model);
                } else if (pageNo.startsWith("P2")) {
                    listP2.add(model);
                }
                listTen.add(model);
            }
        } catch (Exception e) {
        }

        // Runs even after a parse failure and publishes whatever groups were filled before the
        // exception.
        dataSourceModel.list = listL2;
        dataSourceModel.listTwo = listL5;
        dataSourceModel.listThree = listP1;
        dataSourceModel.listFour = listL6;
        dataSourceModel.listFive = listL11;
        dataSourceModel.listSix = listL8;
        dataSourceModel.listSeven = listP2;
        dataSourceModel.listEight = listL7;
        dataSourceModel.listNine = listL1;
        dataSourceModel.obj = channelLFModel;
        dataSourceModel.listTen = listTen;

        // Drops the trailing separator left by the last prepend; with no products the text is
        // empty and is left as it is.
        if (productIds.endsWith("|")){
            productIds = productIds.substring(0, productIds.length() - 1);
        }
        dataSourceModel.message = productIds;
        UtilsLog.d("开始解析222222");
        return dataSourceModel;
    }
}
