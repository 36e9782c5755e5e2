/*
 * Turns an order confirmation response into one reused DataSourceModel. Cart lines go into temp's
 * list, and deposit lines are linked to their main lines, with the deposit sum in price. Promotion
 * gift and discount entries become HTML text in json, non-deposit lines are grouped by supplier in
 * list, coupons go in obj, and the invoice ID and type go in message and info. getData passes
 * requests to the base class unchanged. The cart and promotion steps share one try, while the
 * supplier, coupon and invoice steps each parse result again on their own, so one failing step
 * does not stop the others.
 */
package com.dratelix.mobile.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dratelix.mobile.model.CashCouponModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.Utils;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrderConfirmProtocol extends BaseProtocol<DataSourceModel<OrderModel>> {
    /**
     * Created on the first parse and returned on every later one, so a caller holding an earlier
     * result sees it change.
     */
    private DataSourceModel<OrderModel> dataSourceModel;

    public GetOrderConfirmProtocol(Context context, OkHttpClient client) {
        super(context, client);
    }

    @Override
    public void getData(int method, String url, Map<String, String> params, IResponseCallback<DataSourceModel<OrderModel>> callback) {
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<OrderModel> parseJson(JSONObject jsonObject) {
        // One model instance is reused across calls. Fields whose step fails below keep the
        // previous response's values; list, temp and price are the exception and are always
        // replaced.
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        // New on each call; its list gets every cart line, deposit lines included.
        OrderModel orderModel = new OrderModel();
        dataSourceModel.temp = orderModel;
        dataSourceModel.price = 0f;
        // orderList holds the supplier groups, proList all cart lines, mainList only non-deposit
        // lines, and tempList the coupons.
        List<OrderModel> orderList = new ArrayList<>();
        List<ProductOrderModel> proList = new ArrayList<>();
        List<ProductOrderModel> mainList = new ArrayList<>();
        List<CashCouponModel> tempList = new ArrayList<>();
        // Stays empty if Result is missing. Each later new JSONObject(result) then throws, so list
        // ends up empty and the coupon and invoice fields keep their old values.
        String result = "";
        try {
            // Result and its arrays are read as JSON text, so each may also come as a nested
            // string, for example {"A":"[{\"B\":1}]"}, and quotes inside names stay escaped.
            result = jsonObject.getString("Result");
            JSONObject obj = new JSONObject(result);
            JSONArray array = new JSONArray(obj.getString("OrderMemberCart"));
            for (int i = 0; i < array.length(); i++) {
                // The same object goes into temp's list and proList, so the deposit setters below
                // show up in both.
                ProductOrderModel productOrder = new Gson().fromJson(array.get(i).toString(), ProductOrderModel.class);
                orderModel.getListData().add(productOrder);
                proList.add(productOrder);
            }
            float depositTotal = 0f;
            //押金
            for (int i = 0; i < proList.size(); i++) {
                // A line is a deposit line when both deposit keys are set; it is matched to the
                // line whose ID and ProductID equal them. Example: a deposit of qty 2 at member
                // price 5 writes its name, qty and price onto the matched line and adds 10 to
                // depositTotal for each match.
                if (!TextUtils.isEmpty(proList.get(i).getDepositMainCartID()) && !TextUtils.isEmpty(proList.get(i).getDepositMainProductID())) {
                    for (int j = 0; j < proList.size(); j++) {
                        // The deposit line's keys are not empty, so a line with a null ID is
                        // simply no match.
                        if (proList.get(i).getDepositMainCartID().equals(proList.get(j).getID())
                                && proList.get(i).getDepositMainProductID().equals(proList.get(j).getProductID())) {
                            proList.get(j).setDepositName(proList.get(i).getDisplayName());//押金产品名
                            proList.get(j).setDepositNum(proList.get(i).getQty());//押金产品数量
                            proList.get(j).setDepositPrice(proList.get(i).getMemberPrice());//押金单价
                            depositTotal += proList.get(i).getMemberPrice() * proList.get(i).getQty();
                        }
                    }
                }
            }
            //主产品，无押金sku
            for (int i = 0; i < proList.size(); i++) {
                // The exact opposite of the deposit test, so each line lands in either a deposit
                // role or mainList.
                if (TextUtils.isEmpty(proList.get(i).getDepositMainCartID()) || TextUtils.isEmpty(proList.get(i).getDepositMainProductID())) {
                    mainList.add(proList.get(i));
                }
            }
            // Reached only if the whole cart parses; otherwise price stays at the 0 set above.
            dataSourceModel.price = depositTotal;

            //返回的满赠满折数据
            try {
                JSONObject object = new JSONObject(result);
                String json = "";
                JSONArray jsonArray;
                jsonArray = new JSONArray(object.optString("PromotionGiftDetailList", "[]"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String spName = jsonArray.getJSONObject(i).getString("PromotionGiftName");
                        String num = jsonArray.getJSONObject(i).getString("Qty");
                        // Gift quantities pass through Utils.formatMoney with 0, while discount
                        // quantities below are used as returned.
                        num = Utils.formatMoney(num, 0);
                        String image = jsonArray.getJSONObject(i).getString("Image3");
                        // Each entry adds one tagged line ending in <br>. An entry missing any
                        // read key throws, and json then keeps the previous order's text.
                        json = json + "[满赠]" + "<font color = '#e95050' font-weight= 'bold'>" + spName + "x" + num + "</font><br>";
                    }
                }
                JSONArray discountArray = new JSONArray(object.optString("PromotionProductDiscountList", "[]"));
                if (discountArray != null) {
                    for (int i = 0; i < discountArray.length(); i++) {
                        String spName = discountArray.getJSONObject(i).getString("PromotionGiftName");
                        String num = discountArray.getJSONObject(i).getString("Qty");
                        String image = discountArray.getJSONObject(i).getString("Image3");
                        json = json + "[满折]" + "<font color = '#e95050' font-weight= 'bold'>" + spName + "x" + num + "</font><br>";
                    }
                }
                // A missing promotion array counts as empty, so json always holds this order's text.
                dataSourceModel.json = json;
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        //支持多供应商，有则设置
        try {
            // Each supplier gets the mainList lines whose SupplierID equals its ID; a line
            // matching no supplier is in no group. Because orderList is assigned after the catch,
            // a failure midway still keeps the suppliers parsed so far.
            JSONObject object = new JSONObject(result);
            JSONArray obArray = new JSONArray(object.getString("OrderSupplier"));
            for (int i = 0; i < obArray.length(); i++) {
                OrderModel orderModel1 = new Gson().fromJson(obArray.get(i).toString(), OrderModel.class);
                for (int j = 0; j < mainList.size(); j++) {
                    if (orderModel1.getID().equals(mainList.get(j).getSupplierID())) {
                        orderModel1.getListData().add(mainList.get(j));
                    }
                }
                orderList.add(orderModel1);
            }
        } catch (Exception e) {
        }
        dataSourceModel.list = orderList;

        try {
            JSONObject object = new JSONObject(result);
            // obj is replaced only when the whole coupon array parses; otherwise it keeps the
            // previous response's coupons.
            JSONArray obArray = new JSONArray(object.getString("GiftTokenList"));
            for (int i = 0; i < obArray.length(); i++) {
                CashCouponModel couponModel = new Gson().fromJson(obArray.get(i).toString(), CashCouponModel.class);
                tempList.add(couponModel);
            }
            dataSourceModel.obj = tempList;
        } catch (Exception e) {
        }

        //发票信息
        try {
            JSONObject object = new JSONObject(result);
            // Both invoice fields come from the top level of Result; a missing one is empty, so
            // an order without an invoice does not keep the previous one.
            dataSourceModel.message = object.optString("InvoiceID");
            dataSourceModel.info = object.optString("InvoiceType");

        } catch (Exception e) {
        }
        return dataSourceModel;
    }
}
