/*
 * Groups one promotion's ID, type, short name, main supplier, end time and the ProductModel items
 * it covers, with plain getters and setters.
 */
package com.dratelix.mobile.model;

import java.util.ArrayList;
import java.util.List;

public class PromotionModel {
    /**
     * PromotionType has no initializer, unlike ID, so getPromotionType returns null until it is
     * set.
     */
    private String ID = "",PromotionType;
    private String PromotionShortName = "";
    private String MainSupplierID = "";
    /**
     * The end time is kept as text, so any comparison with the current time needs parsing by the
     * caller.
     */
    private String EndTime = "";
    /**
     * Starts empty. getListData returns this same list, and setListData keeps the caller's list
     * reference.
     */
    private List<ProductModel> listData = new ArrayList<>();

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getPromotionShortName() {
        return PromotionShortName;
    }

    public void setPromotionShortName(String promotionShortName) {
        this.PromotionShortName = promotionShortName;
    }

    public String getMainSupplierID() {
        return MainSupplierID;
    }

    public void setMainSupplierID(String mainSupplierID) {
        this.MainSupplierID = mainSupplierID;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public List<ProductModel> getListData() {
        return listData;
    }

    public void setListData(List<ProductModel> listData) {
        this.listData = listData;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }
}
