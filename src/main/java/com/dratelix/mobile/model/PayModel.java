/*
 * Holds one payment record as a mutable bean: identifiers, the order price, payment price, time
 * and method, and text flags. Every field is a String that starts as "", so getters return ""
 * until set, and each accessor only copies the value with no parsing or checks. Flag-like fields
 * such as IsLinkPay, IsMobilePay and DelFlag are held as text, so callers compare strings rather
 * than booleans. The class does not implement Serializable, unlike OrderModel, with which it
 * shares the OrderID and OrderPayID field names.
 */
package com.dratelix.mobile.model;

public class PayModel {
    /**
     * Each field starts as "" so it is never null unless a setter is given null.
     */
    private String ID = "";
    private String OrderPayID = "";
    private String OrderID = "";
    /**
     * The order price and payment price are both kept as text, so any arithmetic needs the caller
     * to parse them first.
     */
    private String OrderPrice = "";
    /**
     * Held as a String here, whereas OrderModel keeps its similarly named IsOutStockAddPricePay as
     * a boolean.
     */
    private String IsOutStockAddPrice = "";
    private String CreateTime = "";
    private String PayID = "";
    private String PayPrice = "";
    private String PayTime = "";
    private String PayFlag = "";
    private String PayName = "";
    private String PayImage = "";
    private String PayLink = "";
    private String PayNote = "";
    /**
     * Kept as text; the shown code gives it no fixed set of values.
     */
    private String IsLinkPay = "";
    private String IsMobilePay = "";
    private String DelFlag = "";

    public String getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so the assignment needs this.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOrderPayID() {
        return OrderPayID;
    }

    public void setOrderPayID(String orderPayID) {
        OrderPayID = orderPayID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        OrderPrice = orderPrice;
    }

    public String getIsOutStockAddPrice() {
        return IsOutStockAddPrice;
    }

    public void setIsOutStockAddPrice(String isOutStockAddPrice) {
        IsOutStockAddPrice = isOutStockAddPrice;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getPayID() {
        return PayID;
    }

    public void setPayID(String payID) {
        PayID = payID;
    }

    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getPayFlag() {
        return PayFlag;
    }

    public void setPayFlag(String payFlag) {
        PayFlag = payFlag;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayName(String payName) {
        PayName = payName;
    }

    public String getPayImage() {
        return PayImage;
    }

    public void setPayImage(String payImage) {
        PayImage = payImage;
    }

    public String getPayLink() {
        return PayLink;
    }

    public void setPayLink(String payLink) {
        PayLink = payLink;
    }

    public String getPayNote() {
        return PayNote;
    }

    public void setPayNote(String payNote) {
        PayNote = payNote;
    }

    public String getIsLinkPay() {
        return IsLinkPay;
    }

    public void setIsLinkPay(String isLinkPay) {
        IsLinkPay = isLinkPay;
    }

    public String getIsMobilePay() {
        return IsMobilePay;
    }

    public void setIsMobilePay(String isMobilePay) {
        IsMobilePay = isMobilePay;
    }

    public String getDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(String delFlag) {
        // Stores the value as given, null included.
        DelFlag = delFlag;
    }
}
