/*
 * Turns a cart response into a list of CarModel. Each entry of "SupplierCart" is flagged
 * setLiQun(true) and each entry of "SupplierCartN" setLiQun(false). The "MemberCart" items of an
 * entry become ProductModels with computed totals. Deposit lines are merged into their main item
 * and then removed. The sum of all item quantities goes into noticeNum. The same model object is
 * reused across calls, and its list and count are replaced each time.
 */
package com.dratelix.mobile.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dratelix.mobile.model.CarModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.Utils;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarProtocol extends BaseProtocol<DataSourceModel<CarModel>> {

    private DataSourceModel<CarModel> dataSourceModel;
    private int num;
    private List<CarModel> listData;

    public CarProtocol(Context context,OkHttpClient okHttpClient){
        super(context,okHttpClient);
    }

    @Override
    public void getData(int method, String url, Map<String, String> map, IResponseCallback<DataSourceModel<CarModel>> otherIResponseCallback){
        super.getData(method, url, map, otherIResponseCallback);
    }

    @Override
    protected DataSourceModel<CarModel> parseJson(JSONObject json) {
        if(dataSourceModel==null){
            dataSourceModel=new DataSourceModel<CarModel>();
        }
        // Reset on every parse so that lists and quantities from an earlier response do not carry
        // over.
        listData=new ArrayList<CarModel>();
        num=0;
        // Each array is parsed on its own, so a missing "SupplierCart" still lets "SupplierCartN"
        // be read.
        try {
            parseData(json.getJSONArray("SupplierCart"),true);
        }catch (Exception e){

        }
        try {
            parseData(json.getJSONArray("SupplierCartN"),false);
        }catch (Exception e){

        }
        dataSourceModel.list = listData;
        dataSourceModel.noticeNum = num;
        return dataSourceModel;
    }
    private void parseData(JSONArray jArrays,boolean isLiQun){
        try {
            // An exception partway through stops the rest of this array, but CarModels already
            // added stay in listData.
            for (int i = 0; i < jArrays.length(); i++) {
                CarModel carModel = new Gson().fromJson(jArrays.getString(i), CarModel.class);
                carModel.setLiQun(isLiQun);
                JSONArray jAInArrays = jArrays.getJSONObject(i).getJSONArray("MemberCart");
                for (int j = 0; j < jAInArrays.length(); j++) {
                    ProductModel productModel = new Gson().fromJson(jAInArrays.getString(j), ProductModel.class);
                    // The total is MemberPrice times Qty, for example 12.5 × 3 = 37.5, passed
                    // through Utils.formatMoney with 2 and parsed back to a float.
                    productModel.setTotal(Float.valueOf(Utils.formatMoney(productModel.getMemberPrice() * productModel.getQty() + "", 2)));
                    carModel.getListData().add(productModel);
                    // Counted before deposit lines are removed, so deposit quantities are included
                    // in noticeNum.
                    num += productModel.getQty();
                }
                List<ProductModel> list=carModel.getListData();
                for (int n = 0; n < list.size(); n++) {
                    // A deposit line names its main item by cart ID and product ID. The main item
                    // takes the deposit's name, quantity and price. If several deposit lines match
                    // one item, the last one wins.
                    if(!TextUtils.isEmpty(list.get(n).getDepositMainCartID())&&!TextUtils.isEmpty(list.get(n).getDepositMainProductID())){
                        for (int y = 0; y < list.size(); y++) {
                            if(list.get(y).getID().equals(list.get(n).getDepositMainCartID())&&
                               list.get(y).getProductID().equals(list.get(n).getDepositMainProductID())){
                                list.get(y).setDepositName(list.get(n).getDisplayName());
                                list.get(y).setDepositNum(list.get(n).getQty());
                                list.get(y).setDepositPrice(list.get(n).getMemberPrice());
                            }
                        }
                    }
                }
                List<ProductModel> listNew=new ArrayList<ProductModel>();
                for (int k = 0; k < list.size(); k++) {
                    // Keeps only items that lack either deposit field, so deposit lines disappear
                    // from the displayed list after their data has been copied.
                    if(TextUtils.isEmpty(list.get(k).getDepositMainCartID())||TextUtils.isEmpty(list.get(k).getDepositMainProductID())){
                        listNew.add(list.get(k));
                    }
                }
                carModel.setListData(listNew);
                listData.add(carModel);
            }
        }catch (Exception e){

        }
    }
}
