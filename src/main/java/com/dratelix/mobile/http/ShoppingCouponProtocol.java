/*
 * Parses a coupon response whose Result field is a JSON object encoded as a string. Each
 * GiftTokenGiveOutList group becomes a DiscountCouponModel of type 0 holding its DetailList
 * coupons. When PromotionList has entries, they are wrapped in one trailing DiscountCouponModel of
 * type 1. The two arrays are read in separate try blocks from the same Result.
 */
package com.dratelix.mobile.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.dratelix.mobile.model.CouponModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.DiscountCouponModel;
import com.dratelix.mobile.model.PromotionModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 优惠券
public class ShoppingCouponProtocol extends BaseProtocol<DataSourceModel<DiscountCouponModel>> {

    public ShoppingCouponProtocol(Activity context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    /**
     * Sends with method 1, so callers pass only the URL, the form data and the callback.
     */
    public void getData(String url, Map<String, String> postData, IResponseCallback<DataSourceModel<DiscountCouponModel>> responseCallback) {
        super.getData(1, url, postData, responseCallback);
    }

    private DataSourceModel<DiscountCouponModel> DSModel;

    @Override
    protected DataSourceModel<DiscountCouponModel> parseJson(JSONObject jo) {
        if (DSModel == null) {
            DSModel = new DataSourceModel<>();
        }
        DSModel.list = null;

        ArrayList<DiscountCouponModel> list7 = new ArrayList<>();
        ArrayList<PromotionModel> list8 = new ArrayList<>();
        // 优惠券信息
        try {
            String result = jo.getString("Result");

            JSONObject jo2 = new JSONObject(result);
            JSONArray ja2 = jo2.getJSONArray("GiftTokenGiveOutList");

            // A group is added only after all its DetailList entries parse. A failure drops that
            // group and ends the loop, while earlier groups are kept.
            for (int j = 0; j < ja2.length(); j++) {
                DiscountCouponModel tgm = new Gson().fromJson(ja2.get(j).toString(), DiscountCouponModel.class);
                tgm.setContentTypeID(0);
                JSONArray ja3 = ja2.getJSONObject(j).getJSONArray("DetailList");

                for (int k = 0; k < ja3.length(); k++) {
                    CouponModel sdm = new Gson().fromJson(ja3.getString(k), CouponModel.class);
                    tgm.getListData().add(sdm);
                }
                list7.add(tgm);
            }
        } catch (Exception e) {

        }
        // 活动信息
        try {
            // Result is parsed a second time so that a failure while reading coupons does not stop
            // the promotions.
            String result = jo.getString("Result");

            JSONObject jo2 = new JSONObject(result);
            JSONArray ja2 = jo2.getJSONArray("PromotionList");

            for (int j = 0; j < ja2.length(); j++) {
                PromotionModel myDiscountModel = new Gson().fromJson(ja2.get(j).toString(), PromotionModel.class);
                list8.add(myDiscountModel);
            }
        } catch (Exception e) {

        }

        // Two coupon groups and three promotions give a three-entry list whose last entry, of type
        // 1, holds all three promotions. With no promotions, no type 1 entry is added.
        if (list8.size() > 0) {
            DiscountCouponModel tgm = new DiscountCouponModel();
            tgm.setContentTypeID(1);
            tgm.setListPromotion(list8);
            list7.add(tgm);
        }

        DSModel.list = list7;
        // obj gets the same promotion list object that the type 1 entry holds.
        DSModel.obj = list8;

        return DSModel;
    }
}
