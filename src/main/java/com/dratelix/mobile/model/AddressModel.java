/*
 * Holds one delivery address: contact and receiver details, area data, default and deleted flags,
 * and audit fields. It can be passed between Android components as a Parcelable. Only contacts,
 * phone, address and addressDetail go through the parcel, so after a round trip every other string
 * is "" and both booleans are false, because field initializers run before the parcel constructor.
 */
package com.dratelix.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址
 */

public class AddressModel implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel source) {
            return new AddressModel(source);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };
    private String contacts = "";//联系人
    private String phone = "";//联系电话
    private String address = "";//xx省xx市xx区
    private String addressDetail = "";//具体地址
    private String AreaName = "";//地址信息
    private String IsInitOK = "";//是否初始化省市区数据
    private boolean IsDefault;//是否默认地址
    private boolean DelFlag;//是否删除
    private String ChangeProperty1 = "";//地址信息，特殊字段
    private String ID = "";//主键标识
    private String UseFlag = "";//是否使用标识
    private String CreateTime = "";//创建时间
    private String ReceiveMan = "";//收件人姓名
    private String MemberID = "";//会员ID
    private String ReceiveAreaID = "";//收件人地区ID
    private String ReceiveAddr = "";//收件人详细地址
    private String ReceiveMobile = "";//收件人手机号
    /**
     * Kept as a string, so these states are compared as text ("0", "1", "2") rather than as
     * numbers.
     */
    private String AuditState = ""; //0待审 1审核通过 2审核未通过
    private String AuditRemark = "";
    private String AuditTime = "";

    /**
     * Leaves every field at its declared default: "" for strings, false for IsDefault and DelFlag.
     */
    public AddressModel() {
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them. Changing one order
     * without the other shifts values, for example putting the phone number into contacts.
     */
    protected AddressModel(Parcel in) {
        this.contacts = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.addressDetail = in.readString();
    }

    public String getAuditRemark() {
        return AuditRemark;
    }

    public void setAuditRemark(String auditRemark) {
        AuditRemark = auditRemark;
    }

    public String getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(String auditTime) {
        AuditTime = auditTime;
    }

    public String getAuditState() {
        return AuditState;
    }

    public void setAuditState(String auditState) {
        AuditState = auditState;
    }

    public String getReceiveMan() {
        return ReceiveMan;
    }

    public void setReceiveMan(String receiveMan) {
        ReceiveMan = receiveMan;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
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

    /**
     * Reads the IsDefault field; the accessor pair is named isDefault and setDefault.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public boolean isDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(boolean delFlag) {
        DelFlag = delFlag;
    }

    public String getIsInitOK() {
        return IsInitOK;
    }

    public void setIsInitOK(String isInitOK) {
        IsInitOK = isInitOK;
    }

    public String getChangeProperty1() {
        return ChangeProperty1;
    }

    public void setChangeProperty1(String changeProperty1) {
        ChangeProperty1 = changeProperty1;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getUseFlag() {
        return UseFlag;
    }

    public void setUseFlag(String useFlag) {
        UseFlag = useFlag;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Writes only the four contact and address strings. ID, the receiver fields, the flags and the
     * audit fields are not written, so the receiving side does not get them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contacts);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.addressDetail);
    }
}
