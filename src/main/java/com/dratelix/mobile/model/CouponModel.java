/*
 * Holds one coupon's data as a mutable bean: string fields start as "" and numeric ones at zero,
 * so an unset value reads as empty text or 0 rather than null. Plain getters and setters read and
 * write the fields directly, with two exceptions: the used flag has two getters that return the
 * same value, and getIsUseOne turns a stored null into "". The flags checked, checkedBtnVisible
 * and IsBegin are booleans, the last two starting true, and listData holds the coupon's
 * ProductModel entries.
 */
package com.dratelix.mobile.model;

import java.util.ArrayList;
import java.util.List;

public class CouponModel {
	private String ID = "";
	private String GiftTokenName = "";
	private String MemberID = "";
	private String BeginTime = "";
	private String EndTime = "";
	private String UseFlag = "";// 是否用过
	private String UseTime = "";// 使用的时间
	private float Balance; // 余额
	private String Cost = "";
	private String UseType = "";// 优惠券类型
	private String UseRange = "";// 优惠券使用范围
	private String PromotionShortName = "";// 活动缩写
	private String MainSupplierID = "";// 商家ID
	private String IsGiveOut = "";// 是否领取
	private String DisplayRemark = "";//string, 领取劵的说明
	private String UseBeginTime = "";
	private String UseEndTime = "";
	private String UseAddTime = "";
	private String RemainingTime = "";// 剩余天时分秒
	/**
	 * GiftTokenAmount is a double while Balance, Amount and UseAmount are floats, so arithmetic
	 * that mixes them widens the floats to double.
	 */
	private double GiftTokenAmount;
	private String IsUseOne = "";
	private float Amount;//领取条件金额
	private  float UseAmount;//使用条件金额
	/**
	 * Starts false and changes only through setChecked; nothing in this class ties it to
	 * checkedBtnVisible.
	 */
	private boolean checked;
	private boolean checkedBtnVisible=true;//是否显示“复选框”
	private String UseTokenType = "";
	/**
	 * Starts true, so a coupon counts as begun until setBegin(false) is called; its accessors are
	 * named isBegin and setBegin rather than following the field name.
	 */
	private boolean IsBegin=true;

	public String getDisplayRemark() {
		return DisplayRemark;
	}

	public void setDisplayRemark(String displayRemark) {
		DisplayRemark = displayRemark;
	}

	public String getUseBeginTime() {
		return UseBeginTime;
	}

	public void setUseBeginTime(String useBeginTime) {
		UseBeginTime = useBeginTime;
	}

	public String getUseEndTime() {
		return UseEndTime;
	}

	public void setUseEndTime(String useEndTime) {
		UseEndTime = useEndTime;
	}

	public String getUseAddTime() {
		return UseAddTime;
	}

	public void setUseAddTime(String useAddTime) {
		UseAddTime = useAddTime;
	}

	public String getIsGiveOut() {
		return IsGiveOut;
	}

	public void setIsGiveOut(String isGiveOut) {
		IsGiveOut = isGiveOut;
	}

	public String getUseRange() {
		return UseRange;
	}

	public void setUseRange(String useRange) {
		UseRange = useRange;
	}

	public String getUseType() {
		return UseType;
	}

	public void setUseType(String useType) {
		UseType = useType;
	}

	/**
	 * Starts as an empty list, and getListData hands back this same list, so items that callers
	 * add change the model; setListData(null) makes later reads return null.
	 */
	private List<ProductModel> listData = new ArrayList<ProductModel>();

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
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

	public String getBeginTime() {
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

	public String getUseTime() {
		return UseTime;
	}

	public void setUseTime(String useTime) {
		UseTime = useTime;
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

	/**
	 * Returns the same UseFlag string as getUseFlag below; despite the is prefix the value is
	 * text, not a boolean.
	 */
	public String isUseFlag() {
		return UseFlag;
	}

	public void setUseFlag(String useFlag) {
		UseFlag = useFlag;
	}

	public String getPromotionShortName() {
		return PromotionShortName;
	}

	public void setPromotionShortName(String promotionShortName) {
		PromotionShortName = promotionShortName;
	}

	public String getMainSupplierID() {
		return MainSupplierID;
	}

	public void setMainSupplierID(String mainSupplierID) {
		MainSupplierID = mainSupplierID;
	}

	public List<ProductModel> getListData() {
		return listData;
	}

	public void setListData(List<ProductModel> listData) {
		this.listData = listData;
	}

	/**
	 * Second reader of UseFlag, identical to isUseFlag.
	 */
	public String getUseFlag() {
		return UseFlag;
	}

	public String getRemainingTime() {
		return RemainingTime;
	}

	public void setRemainingTime(String remainingTime) {
		RemainingTime = remainingTime;
	}

	public float getUseAmount() {
		return UseAmount;
	}

	public void setUseAmount(float useAmount) {
		UseAmount = useAmount;
	}

	public float getAmount() {
		return Amount;
	}

	public void setAmount(float amount) {
		Amount = amount;
	}

	public String getUseTokenType() {
		return UseTokenType;
	}

	public void setUseTokenType(String useTokenType) {
		UseTokenType = useTokenType;
	}

	public String getIsUseOne() {
		// The only getter here that guards against null: after setIsUseOne(null) it returns "",
		// while the other string getters would return null.
		return IsUseOne==null?"":IsUseOne;
	}

	public void setIsUseOne(String isUseOne) {
		IsUseOne = isUseOne;
	}
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isBegin() {
		return IsBegin;
	}

	public void setBegin(boolean begin) {
		IsBegin = begin;
	}

	public boolean isCheckedBtnVisible() {
		return checkedBtnVisible;
	}

	public void setCheckedBtnVisible(boolean checkedBtnVisible) {
		this.checkedBtnVisible = checkedBtnVisible;
	}

	public double getGiftTokenAmount() {
		return GiftTokenAmount;
	}

	public void setGiftTokenAmount(double giftTokenAmount) {
		GiftTokenAmount = giftTokenAmount;
	}
}
