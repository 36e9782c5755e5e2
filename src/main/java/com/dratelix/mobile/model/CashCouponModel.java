/*
 * Data holder for one gift coupon: its name, owner, validity window, face amount and remaining
 * balance, when and how much of it was used, a usage standard, range text and a type code. String
 * fields start as "", the numbers as 0 and UseFlag as false.
 */
package com.dratelix.mobile.model;

/**
 * 礼券
 */

public class CashCouponModel {

    private String ID = "";//主键标识
    private String GiftTokenName = "";//礼券名称
    private String MemberID = "";//会员ID
    private String BeginTime = "";//开始时间
    private String EndTime = "";//结束日期
    /**
     * The amount used is kept as text, while Amount and Balance are floats, so arithmetic across
     * them needs this value parsed first.
     */
    private String UseAmount = "";//使用金额
    private String UseTime = "";//使用时间
    private float Amount;//礼券额度
    /**
     * Held separately from Amount and never derived from it here, so the two can differ only
     * through their setters.
     */
    private float Balance;//可用金额
    private boolean UseFlag;//是否使用
    private String Cost = "";//使用标准
    private String UseRange = "";//使用范围说明
    /**
     * The meaning of each code is not defined in this class, and a new instance starts at 0.
     */
    private int UseType;//使用类型

    public String getUseRange() {
        return UseRange;
    }

    public void setUseRange(String useRange) {
        UseRange = useRange;
    }

    public int getUseType() {
        return UseType;
    }

    public void setUseType(int useType) {
        UseType = useType;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGiftTokenName() {
        return GiftTokenName;
    }

    public void setGiftTokenName(String giftTokenName) {
        GiftTokenName = giftTokenName;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    /**
     * The only getter here that replaces null, returning "" instead. After both times are set to
     * null, getBeginTime() gives "" but getEndTime() gives null.
     */
    public String getBeginTime() {
        if(BeginTime==null) return "";
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getUseAmount() {
        return UseAmount;
    }

    public void setUseAmount(String useAmount) {
        UseAmount = useAmount;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }

    public float getBalance() {
        return Balance;
    }

    public void setBalance(float balance) {
        Balance = balance;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public boolean isUseFlag() {
        return UseFlag;
    }

    public void setUseFlag(boolean useFlag) {
        UseFlag = useFlag;
    }

}
