/*
 * Holds one product review tied to an order, an order line, a product and a member. It carries the
 * review text, star rating, state, auditor, delete flag and update time, plus an int type. As a
 * Parcelable it writes and reads eleven of its twelve fields in one fixed order, and UpdateTime is
 * not parceled, so it comes back as "".
 */
package com.dratelix.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论
 */

public class CommentModel implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel source) {
            return new CommentModel(source);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
    /**
     * The only non-string field. It starts at 0, and its values are set by callers through
     * setType.
     */
    private int type = 0;
    private String ID = "";
    private String OrderID = "";
    private String OrderDetailID = "";
    private String ProductID = "";
    private String MemberID = "";
    private String Reviews = "";
    /**
     * The rating is held as text, so numeric use needs parsing.
     */
    private String Stars = "";
    private String State = "";
    private String AuditMan = "";
    private String DelFlag = "";
    private String UpdateTime = "";

    public CommentModel() {
    }

    /**
     * The int must be read first and the ten strings in the same order writeToParcel writes them.
     * Swapping the ID and MemberID reads, for example, would put the member ID into ID. UpdateTime
     * is not read, so it keeps its default "".
     */
    protected CommentModel(Parcel in) {
        this.type = in.readInt();
        this.AuditMan = in.readString();
        this.DelFlag = in.readString();
        this.ID = in.readString();
        this.MemberID = in.readString();
        this.OrderDetailID = in.readString();
        this.OrderID = in.readString();
        this.ProductID = in.readString();
        this.Reviews = in.readString();
        this.Stars = in.readString();
        this.State = in.readString();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getReviews() {
        return Reviews;
    }

    public void setReviews(String reviews) {
        Reviews = reviews;
    }

    public String getStars() {
        return Stars;
    }

    public void setStars(String stars) {
        Stars = stars;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getAuditMan() {
        return AuditMan;
    }

    public void setAuditMan(String auditMan) {
        AuditMan = auditMan;
    }

    public String getDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(String delFlag) {
        DelFlag = delFlag;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type goes first as an int, then the strings from AuditMan to State. UpdateTime is left
        // out, so it is lost whenever an instance is parceled.
        dest.writeInt(this.type);
        dest.writeString(this.AuditMan);
        dest.writeString(this.DelFlag);
        dest.writeString(this.ID);
        dest.writeString(this.MemberID);
        dest.writeString(this.OrderDetailID);
        dest.writeString(this.OrderID);
        dest.writeString(this.ProductID);
        dest.writeString(this.Reviews);
        dest.writeString(this.Stars);
        dest.writeString(this.State);
    }
}
