/*
 * Groups one giveaway activity's coupons (CouponModel) and promotions (PromotionModel) under a
 * single ID and name, with a give-out flag that has two equivalent pairs of accessors.
 */
package com.dratelix.mobile.model;

import java.util.ArrayList;
import java.util.List;

public class DiscountCouponModel {
	private String ID="";//活动Id
	private String GiftTokenGiveOutName="";//活动名称
	private boolean IsGiveOut;
	private int ContentTypeID;
	private List<CouponModel> listData= new ArrayList<CouponModel>();
	/**
	 * Declared as ArrayList rather than List, so its setter accepts only an ArrayList; both lists
	 * start empty and are returned live.
	 */
	private ArrayList<PromotionModel> listPromotion= new ArrayList<PromotionModel>();

	public boolean getIsGiveOut() {
		return IsGiveOut;
	}

	public void setIsGiveOut(boolean isGiveOut) {
		IsGiveOut = isGiveOut;
	}

	public List<CouponModel> getListData() {
		return listData;
	}

	public void setListData(List<CouponModel> listData) {
		this.listData = listData;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	/**
	 * Reads the same field as getIsGiveOut, and setGiveOut and setIsGiveOut both write IsGiveOut
	 * too.
	 */
	public boolean isGiveOut() {
		return IsGiveOut;
	}

	public void setGiveOut(boolean giveOut) {
		IsGiveOut = giveOut;
	}

	public String getGiftTokenGiveOutName() {
		// Maps a stored null to "", so callers always get a string back.
		return GiftTokenGiveOutName==null?"":GiftTokenGiveOutName;
	}

	public void setGiftTokenGiveOutName(String giftTokenGiveOutName) {
		GiftTokenGiveOutName = giftTokenGiveOutName;
	}

	public ArrayList<PromotionModel> getListPromotion() {
		return listPromotion;
	}

	public void setListPromotion(ArrayList<PromotionModel> listPromotion) {
		this.listPromotion = listPromotion;
	}

	public int getContentTypeID() {
		return ContentTypeID;
	}

	public void setContentTypeID(int contentTypeID) {
		ContentTypeID = contentTypeID;
	}
}
