/*
 * Holds one order's data as a mutable bean: identifiers, order and invoice state, receiver
 * details, price figures, supplier and product fields, and a list of line items. Each field is
 * read and written only through its getter and setter pair, with no checks or conversion;
 * getDisplayName is the one accessor with logic, as it falls back to the product name. Most text
 * fields start as empty strings, so an unset value reads as "" rather than null. Because the class
 * implements Serializable, Java serialization writes an instance together with its line-item list.
 */
package com.dratelix.mobile.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderModel implements Serializable {
    /**
     * Every String field except EInvoiceURL starts as "", so its getter gives "" until a setter
     * runs; passing null to a setter ends that, and the getter then returns null.
     */
    private String ID = "";
    private String IsInitOK = "";
    private String OrderID = "";
    private String MemberID = "";
    private String SupplierID = "";
    private String OrderState = "";
    /**
     * Starts at 0, so an invoice type never set cannot be told apart from one set to 0.
     */
    private int InvoiceType;
    private String InvoiceState = "";
    private String ReceiveMan = "";
    private String ReceiverAddrID = "";
    private String ReceiveAreaID = "";
    private String ReceiveAddr = "";
    private String ReceiveMobile = "";
    private String ProductPrice = "";
    private String SendFee = "";
    private String DiscountMoney = "";
    private String PayMoney = "";
    /**
     * Unlike the other money fields, which are kept as text, this total is a float and starts at
     * 0.0.
     */
    private float TotalPrice;
    private int ReceiveTimeType;
    private String OutStockAddPrice = "";
    /**
     * Starts false until set.
     */
    private boolean IsOutStockAddPricePay;
    private String SupplierName = "";
    private String CreateTime = "";
    private String ProductID = "";
    private String ProductName = "";
    private String Image3 = "";
    private String ReturnTime = "";
    private String Price = "";
    private String MemberRemark = "";
    private String Qty = "";
    private String ProductCount = "";
    /**
     * Starts at 0.0 until set.
     */
    private float GiftTokenAmount;
    private String SupplierDisplayName = "";
    private boolean IsLiQun;
    private String DisplayName = "";
    private String MemberPrice = "";
    private String TotalQty = "";
    private String OrderPayID = "";
    private String TotleWeight = "";
    private String State = "";
    private String PayTime = "";
    private String OrderDetailID = "";
    /**
     * No initializer, so it starts null rather than "" and getEInvoiceURL returns null until set.
     */
    private String EInvoiceURL;

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public float getGiftTokenAmount() {
        return GiftTokenAmount;
    }

    public void setGiftTokenAmount(float giftTokenAmount) {
        GiftTokenAmount = giftTokenAmount;
    }

    public String getTotleWeight() {
        return TotleWeight;
    }

    public void setTotleWeight(String totleWeight) {
        TotleWeight = totleWeight;
    }

    public String getOrderPayID() {
        return OrderPayID;
    }

    public void setOrderPayID(String orderPayID) {
        OrderPayID = orderPayID;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter has the same name as the field, so the assignment needs this.; the other
     * setters take parameters that differ in case and assign directly.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTotalQty() {
        return TotalQty;
    }

    public void setTotalQty(String totalQty) {
        TotalQty = totalQty;
    }

    public float getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getSupplierDisplayName() {
        return SupplierDisplayName;
    }

    public void setSupplierDisplayName(String supplierDisplayName) {
        SupplierDisplayName = supplierDisplayName;
    }

    /**
     * Starts false; the getter uses the get prefix rather than is.
     */
    public boolean getIsLiQun() {
        return IsLiQun;
    }

    public void setIsLiQun(boolean isLiQun) {
        IsLiQun = isLiQun;
    }

    /**
     * Returns DisplayName when it holds text, otherwise ProductName.
     */
    public String getDisplayName() {
        // TextUtils.isEmpty is true for both null and "", so either falls through to ProductName;
        // for example, DisplayName "" with ProductName "Tea" returns "Tea". If ProductName is also
        // empty, that empty or null value is returned as is.
        if(TextUtils.isEmpty(DisplayName)){
            return ProductName;
        }
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getMemberPrice() {
        return MemberPrice;
    }

    public void setMemberPrice(String memberPrice) {
        MemberPrice = memberPrice;
    }

    public String getProductCount() {
        return ProductCount;
    }

    public void setProductCount(String productCount) {
        ProductCount = productCount;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getMemberRemark() {
        return MemberRemark;
    }

    public void setMemberRemark(String memberRemark) {
        MemberRemark = memberRemark;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getIsInitOK() {
        return IsInitOK;
    }

    public void setIsInitOK(String isInitOK) {
        IsInitOK = isInitOK;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public int getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        InvoiceType = invoiceType;
    }

    public String getInvoiceState() {
        return InvoiceState;
    }

    public void setInvoiceState(String invoiceState) {
        InvoiceState = invoiceState;
    }

    public String getReceiveMan() {
        return ReceiveMan;
    }

    public void setReceiveMan(String receiveMan) {
        ReceiveMan = receiveMan;
    }

    public String getReceiverAddrID() {
        return ReceiverAddrID;
    }

    public void setReceiverAddrID(String receiverAddrID) {
        ReceiverAddrID = receiverAddrID;
    }

    public String getReceiveAreaID() {
        return ReceiveAreaID;
    }

    public void setReceiveAreaID(String receiveAreaID) {
        ReceiveAreaID = receiveAreaID;
    }

    public String getReceiveAddr() {
        return ReceiveAddr;
    }

    public void setReceiveAddr(String receiveAddr) {
        ReceiveAddr = receiveAddr;
    }

    public String getReceiveMobile() {
        return ReceiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        ReceiveMobile = receiveMobile;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getSendFee() {
        return SendFee;
    }

    public void setSendFee(String sendFee) {
        SendFee = sendFee;
    }

    public String getDiscountMoney() {
        return DiscountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        DiscountMoney = discountMoney;
    }

    public String getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(String payMoney) {
        PayMoney = payMoney;
    }

    public int getReceiveTimeType() {
        return ReceiveTimeType;
    }

    public void setReceiveTimeType(int receiveTimeType) {
        ReceiveTimeType = receiveTimeType;
    }

    public String getOutStockAddPrice() {
        return OutStockAddPrice;
    }

    public void setOutStockAddPrice(String outStockAddPrice) {
        OutStockAddPrice = outStockAddPrice;
    }

    public boolean getIsOutStockAddPricePay() {
        return IsOutStockAddPricePay;
    }

    public void setIsOutStockAddPricePay(boolean isOutStockAddPricePay) {
        IsOutStockAddPricePay = isOutStockAddPricePay;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }

    /**
     * Starts as an empty ArrayList, so getListData gives an empty list rather than null until
     * setListData is called. Serializing the order also serializes this list, so each element must
     * be serializable or writing fails with NotSerializableException.
     */
    private List<ProductOrderModel> listData = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding or removing items through the returned reference
     * changes this order's items.
     */
    public List<ProductOrderModel> getListData() {
        return listData;
    }

    /**
     * Keeps the caller's list by reference rather than copying it; later changes the caller makes
     * show up here, and passing null makes getListData return null.
     */
    public void setListData(List<ProductOrderModel> listData) {
        this.listData = listData;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getImage3() {
        return Image3;
    }

    public void setImage3(String image3) {
        Image3 = image3;
    }

    public String getReturnTime() {
        return ReturnTime;
    }

    public void setReturnTime(String returnTime) {
        ReturnTime = returnTime;
    }

    /**
     * Can return null, unlike the other String getters, when no URL has been set.
     */
    public String getEInvoiceURL() {
        return EInvoiceURL;
    }

    /**
     * The parameter has the field's name, so the assignment needs this.
     */
    public void setEInvoiceURL(String EInvoiceURL) {
        this.EInvoiceURL = EInvoiceURL;
    }
}
