/*
 * Holds one content block: a content type code, an order number, background colour and image,
 * detail text, margins, a few flags and counters, plus three lists of HomeBaseModel items,
 * ProductModel items and plain strings that start empty. The background and content type getters
 * turn null into "", and getContentTypeIDInt turns the content type code into a number. Getters
 * return the live lists, and setters replace them without copying.
 */
package com.dratelix.mobile.model;

import com.dratelix.mobile.utils.LQConstants;

import java.util.ArrayList;
import java.util.List;

public class JSModel implements LQConstants {
    public String getBackgroundColor() {
        return BackgroundColor == null ? "" : BackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    private String BackgroundColor = "";
    private String BackgroundImageURL = "";

    public String getBackgroundImageURL() {
        return BackgroundImageURL == null ? "" : BackgroundImageURL;
    }

    public void setBackgroundImageURL(String backgroundImageURL) {
        BackgroundImageURL = backgroundImageURL;
    }

    public String getContentTypeID() {
        return ContentTypeID == null ? "" : ContentTypeID;
    }

    /**
     * Removes each occurrence of "PC21112" and parses what is left as an int: "PC211123" gives 3
     * and a null code gives 0, but a remainder that is not a decimal integer, including the empty
     * remainder of a code equal to "PC21112", makes Integer.valueOf throw NumberFormatException.
     */
    public int getContentTypeIDInt() {
        return ContentTypeID == null ? 0 : Integer.valueOf(ContentTypeID.replace("PC21112", ""));
    }

    public void setContentTypeID(String contentTypeID) {
        ContentTypeID = contentTypeID;
    }

    private String ContentTypeID;

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    private int OrderID;

    /**
     * getDetail and setDetail use the same Detail1 field as getDetail1 and setDetail1, so either
     * pair sees changes made through the other.
     */
    public String getDetail() {
        return Detail1;
    }

    public void setDetail(String detail) {
        Detail1 = detail;
    }

    private String Detail1 = "";

    public List<HomeBaseModel> getListData() {
        return listData;
    }

    public void setListData(List<HomeBaseModel> listData) {
        this.listData = listData;
    }

    private List<HomeBaseModel> listData = new ArrayList<>();
    /**
     * Defaults to 10 unless set; this class only stores and returns it.
     */
    private int spanCount = 10;

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;
    private List<ProductModel> listProduct = new ArrayList<>();

    public List<ProductModel> getListProduct() {
        return listProduct;
    }

    public void setListProduct(List<ProductModel> listProduct) {
        this.listProduct = listProduct;
    }

    private boolean load = false;

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    private List<String> listString = new ArrayList<>();

    public List<String> getListString() {
        return listString;
    }

    public void setListString(List<String> listString) {
        this.listString = listString;
    }

    /**
     * refreshNum starts at 0 and changes only through its setter; nothing here counts up.
     */
    private int refreshNum = 0;

    public int getRefreshNum() {
        return refreshNum;
    }

    public void setRefreshNum(int refreshNum) {
        this.refreshNum = refreshNum;
    }

    public String getDetail1() {
        return Detail1;
    }

    public void setDetail1(String detail1) {
        Detail1 = detail1;
    }

    public float getMarginRight() {
        return MarginRight;
    }

    public void setMarginRight(float marginRight) {
        MarginRight = marginRight;
    }

    public float getMarginLeft() {
        return MarginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        MarginLeft = marginLeft;
    }

    private float MarginRight;
    private float MarginLeft;

    /**
     * The getter uses the get prefix rather than is, even though the value is a boolean that
     * starts false.
     */
    public boolean getIsNewMemberSee() {
        return IsNewMemberSee;
    }

    public void setIsNewMemberSee(boolean isNewMemberSee) {
        IsNewMemberSee = isNewMemberSee;
    }

    private boolean IsNewMemberSee = false;

    public int getDayTopHotItem() {
        return dayTopHotItem;
    }

    public void setDayTopHotItem(int dayTopHotItem) {
        this.dayTopHotItem = dayTopHotItem;
    }

    /**
     * Starts at 0 and is only stored and returned here.
     */
    private int dayTopHotItem = 0;
}
