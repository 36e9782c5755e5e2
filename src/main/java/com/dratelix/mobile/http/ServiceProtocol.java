/*
 * Builds a page layout from a JSON string. Each PageContent entry becomes a JSModel section, and
 * each of its Detail entries becomes a HomeBaseModel for display, an image URL and, when it
 * qualifies, a ProductModel. Details are filtered by ClientType and sections by the stored
 * IsNewMember flag. Kept sections are sorted by OrderID, then the first one matching content_type
 * entry 25 is dropped. Page-level strings and flags found along the way land in fields of one
 * reused DataSourceModel, and getData refreshes the spanCount that is copied onto each section.
 */
package com.dratelix.mobile.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dratelix.mobile.R;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.JSModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.utils.UtilsSP;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceProtocol extends BaseFileProtocol<DataSourceModel<JSModel>> {
    private DataSourceModel<JSModel> DSModel;
    private Context context;
    /**
     * The default of 10 applies until getData has read R.integer.grid_span_count.
     */
    private int spanCount = 10;
    /**
     * When true, sections matching content_type entry 24 keep every detail as a product, even one
     * with no ID.
     */
    private boolean loadProductNullID = false;
    private UtilsSP utilsSP;

    public ServiceProtocol(Activity context, OkHttpClient okHttpClient) {
        super(context, okHttpClient, true);
        this.context = context;
        utilsSP=new UtilsSP(context);
    }

    public ServiceProtocol(Activity context, OkHttpClient okHttpClient, boolean loadProductNullID) {
        super(context, okHttpClient, true);
        this.context = context;
        utilsSP=new UtilsSP(context);
        this.loadProductNullID = loadProductNullID;
    }

    @Override
    public void getData(String url, IResponseCallback<DataSourceModel<JSModel>> responseCallback) {
        super.getData(url, responseCallback);
        // Read only after super.getData returns, so a parse that runs before this line stamps
        // sections with the earlier value.
        spanCount = context.getResources().getInteger(R.integer.grid_span_count);
    }

    @Override
    protected DataSourceModel<JSModel> parseJson(String js) {
        if (DSModel == null) {
            DSModel = new DataSourceModel<>();
        }
        DSModel.list = new ArrayList<>();

        List<JSModel> list = new ArrayList<>();

        String strIDs = "";
        String strName = "";
        String strColor = "";
        String strPromotionIDs = "";
        String strImage = "";
        String strSupplierName="";

        try {
            JSONObject jo = new JSONObject(js);
            JSONArray ja;
            ja = jo.getJSONArray("PageContent");

            for (int i = 0; i < ja.length(); i++) {
                JSModel jsModel = new Gson().fromJson(ja.get(i).toString(), JSModel.class);
                // type records the section's position in PageContent before sorting.
                jsModel.setType(i);
                jsModel.setSpanCount(spanCount);
                JSONArray jas = ja.getJSONObject(i).getJSONArray("Detail");

                for (int j = 0; j < jas.length(); j++) {
                    HomeBaseModel homeBaseModel = new Gson().fromJson(jas.get(j).toString(), HomeBaseModel.class);
                    // A detail whose ClientType lacks "A" is not shown. If the ClientType contains
                    // "E", the detail becomes DSModel.obj, with a later one replacing an earlier
                    // one; otherwise it is dropped. An empty or missing ClientType counts as
                    // shown, so "AE" is shown, "E" goes to obj and "B" is dropped.
                    if (!TextUtils.isEmpty(homeBaseModel.getClientType()) && !homeBaseModel.getClientType().contains("A")) {
                        if (homeBaseModel.getClientType().contains("E")) {
                            //今日必购商品
                            DSModel.obj = homeBaseModel;
                            continue;
                        }
                        continue;
                    }

                    jsModel.getListData().add(homeBaseModel);

                    String imageUrl = homeBaseModel.getPageLinkImage();//大图
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = homeBaseModel.getBackgroundImageURL();//平台
                    }
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = homeBaseModel.getPageLinkImage();
                    }
                    // One URL is added for each kept detail, even an empty one, so listString
                    // stays index-aligned with listData.
                    jsModel.getListString().add(imageUrl);

                    // The same Detail JSON is read again as a ProductModel so that product fields
                    // can be taken from it.
                    ProductModel productModel = new Gson().fromJson(jas.get(j).toString(), ProductModel.class);

                    if (loadProductNullID && jsModel.getContentTypeID().equals(context.getResources().getStringArray(R.array.content_type)[24])) {
                        jsModel.getListProduct().add(productModel);
                    } else {
                        // Otherwise only details with a ProductID or an ID become products. An
                        // ID-less detail whose PromotionID is ShopTopProduct marks a slot instead.
                        // If it is the third Detail entry of the first section, it gives
                        // dayTopHotItem 3 and dayTopHot 1; j also counts details that were
                        // skipped.
                        if (!TextUtils.isEmpty(productModel.getProductID()) || !TextUtils.isEmpty(productModel.getID())) {
                            jsModel.getListProduct().add(productModel);
                        } else {
                            if ("ShopTopProduct".equals(productModel.getPromotionID())) {
                                //必购商品的第几个位置
                                jsModel.setDayTopHotItem(j + 1);
                                DSModel.dayTopHot = i + 1;
                            }
                        }
                    }
                    // In sections matching content_type entry 25, every detail overwrites
                    // TopClassID, so the last detail's LinkURL wins.
                    if (jsModel.getContentTypeID().equals(context.getResources().getStringArray(R.array.content_type)[25])) {
                        //分类页面ID
                        DSModel.TopClassID = productModel.getLinkURL();
                    }
                }
                try {
                    // Sections with IsNewMemberSee set are always kept. Others are kept only while
                    // the stored IsNewMember flag is true, and it reads as true when unset.
                    if(jsModel.getIsNewMemberSee()){
                        list.add(jsModel);
                    }else {
                        if(utilsSP.getBooleanDataDefaultTrue("IsNewMember")){
                            list.add(jsModel);
                        }
                    }
                }catch (Exception e){
                    //无此属性的情况
                }
            }
            // Page fields are read only when the key is present on the top-level object.
            if (jo.has("ProductIDs")) {
                strIDs = jo.getString("ProductIDs");
            }
            if (jo.has("PageName")) {
                strName = jo.getString("PageName");
            }
            if (jo.has("PromotionIDs")) {
                strPromotionIDs = jo.getString("PromotionIDs");
            }
            if (jo.has("BackgroundColor")) {
                strColor = jo.getString("BackgroundColor");
            }
            if (jo.has("BackgroundImageURL")) {
                strImage = jo.getString("BackgroundImageURL");
            }
            if(jo.has("SupplierName")){
                strSupplierName=jo.getString("SupplierName");
            }

        } catch (Exception e) {
            UtilsLog.d("eee==" + e.getMessage());
        }
        // Sorts by ascending OrderID. The sort is stable, so sections with equal OrderID keep
        // their PageContent order.
        Collections.sort(list, (o1, o2) -> {
            return o1.getOrderID() - o2.getOrderID();
        });

        // Removes only the first section matching content_type entry 25. The loop stops right
        // after the removal, so the shifted indexes are never visited.
        for (int i = 0; i < list.size(); i++) {
            JSModel jsModel = list.get(i);
            if (jsModel.getContentTypeID().equals(context.getResources().getStringArray(R.array.content_type)[25])) {
                list.remove(i);
                break;
            }
        }
        // Page strings go into generic fields: ProductIDs to info, PageName to json, PromotionIDs
        // to message and SupplierName to code. obj, dayTopHot and TopClassID are not reset, so
        // they keep earlier values when this page sets none.
        DSModel.list = list;
        DSModel.info = strIDs;
        DSModel.json = strName;
        DSModel.message = strPromotionIDs;
        DSModel.backgroundColor = strColor;
        DSModel.code=strSupplierName;
        DSModel.backgroundImg = strImage;
        return DSModel;
    }
}
