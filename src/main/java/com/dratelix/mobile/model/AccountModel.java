/*
 * Data holder for one account-change record that links a member to an order or a return, with a
 * time, an amount and a direction flag. String fields start as "", the amount as 0 and the flag as
 * false.
 */
package com.dratelix.mobile.model;

/**
 * 账户变更
 */

public class AccountModel {

    private String ID = "";//主键标识
    private String MemberID = "";//会员ID
    private String OrderID = "";//订单ID  正向交易的订单号
    private String OrderBackID = "";//退货ID
    private String CreateTime = "";//交易时间
    /**
     * Stored as a float. Near 123456 a float can only change in steps of 0.0078125, so values with
     * cents are approximate.
     */
    private float OutStockAddPrice;//变更金额
    private boolean PayFlag;//付款标识 true出账 false进给

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderBackID() {
        return OrderBackID;
    }

    public void setOrderBackID(String orderBackID) {
        OrderBackID = orderBackID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public float getOutStockAddPrice() {
        return OutStockAddPrice;
    }

    public void setOutStockAddPrice(float outStockAddPrice) {
        OutStockAddPrice = outStockAddPrice;
    }

    public boolean isPayFlag() {
        return PayFlag;
    }

    public void setPayFlag(boolean payFlag) {
        PayFlag = payFlag;
    }
}
