/*
 * One supplier group in the shopping cart, with the supplier's ID and display name, a checked
 * state, a stored total, a prompt text and the products in the group. Nothing here computes the
 * total from the products.
 */
package com.dratelix.mobile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体类，购物车
 */
public class CarModel {

    private String ID = "";
    private String SupplierDisplayName = "";
    private String IsThreeToOne = "";
    /**
     * New groups start unchecked, and isLiQun starts as true for every new instance.
     */
    private boolean check = false;
    private boolean isLiQun = true;
    /**
     * Stored, not derived from listData, so it changes only when setTotalPrice is called.
     */
    private float totalPrice = 0f;
    private String prompt = "";
    private List<ProductModel> listData = new ArrayList<>();

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public boolean isLiQun() {
        return isLiQun;
    }

    public void setLiQun(boolean liQun) {
        isLiQun = liQun;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSupplierDisplayName() {
        return SupplierDisplayName;
    }

    public void setSupplierDisplayName(String supplierDisplayName) {
        SupplierDisplayName = supplierDisplayName;
    }

    public String getIsThreeToOne() {
        return IsThreeToOne;
    }

    public void setIsThreeToOne(String isThreeToOne) {
        IsThreeToOne = isThreeToOne;
    }

    /**
     * When listData is null this returns a new empty list that is not stored, so items added to it
     * are lost. Otherwise it returns the live list, and changes to it show in this model.
     */
    public List<ProductModel> getListData() {
        if(listData==null) return new ArrayList<>();
        return listData;
    }

    /**
     * Accepts null, after which getListData falls back to a fresh empty list on every call.
     */
    public void setListData(List<ProductModel> listData) {
        this.listData = listData;
    }
}
