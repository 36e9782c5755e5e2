/*
 * Carries a product ID with its member and promotion prices for price updates. The prices start at
 * 0 and the ID at "", and each accessor reads or writes its field directly.
 */
package com.dratelix.mobile.model;

/**
 * Description:商品价格模型，用于更新价格
 */
public class ProductPriceModel {

    private String ProductID="";
    private float MemberPrice=0;
    private float PromotionPrice=0;

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public float getMemberPrice() {
        return MemberPrice;
    }

    public void setMemberPrice(float memberPrice) {
        MemberPrice = memberPrice;
    }

    public float getPromotionPrice() {
        return PromotionPrice;
    }

    public void setPromotionPrice(float promotionPrice) {
        PromotionPrice = promotionPrice;
    }
}
