/*
 * Holds a user's account and profile data. It covers IDs and password, login and order times,
 * contact details, company data, member and company types, audit data and a session ID. Every
 * field is a String that starts as "". Two getters guard against a null stored from outside:
 * getMemberID turns null into "", and getMemberCompanyType turns it into "0". The other getters
 * return the field as stored.
 */
package com.dratelix.mobile.model;

/**
 * Description:用户信息
 */

public class UserModel {

    private String ID = "";
    private String MemberID = "";
    private String MemberRealName = "";
    private String MemberPwd = "";
    /**
     * Times and counts are held as text, so sorting or arithmetic on them needs parsing first.
     */
    private String LastLoginTime = "";
    private String LastOrderTime = "";
    private String Mobile = "";
    private String LoginCount = "";
    private String CompanyName = "";
    private String LinkMan = "";
    private String EMail = "";
    private String MemberCode = "";
    private String HeadImage = "";
    /**
     * Kept as a String here, while ProductOrderModel holds a flag of a similar name as a boolean
     * defaulting to true.
     */
    private String IsLiQun="";
    private String MemberType="";
    /**
     * Starts as "". Only a null value is replaced by getMemberCompanyType.
     */
    private String MemberCompanyType = "";
    private String AuditTime="";
    private String AuditRemark="";
    private String CompanyAreaID="";
    private String CompanyAddr="";
    private String BusinessRegNum="";
    private String CreateTime="";
    /**
     * Held with the profile fields and changed only through setSessionId.
     */
    private String sessionId="";

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * The initializer is "", so null can only come from outside, for example setMemberID(null).
     * Returning "" lets callers compare or concatenate without a null check. Example: after
     * setMemberID(null) this returns "". After setMemberID("M01") it returns "M01".
     */
    public String getMemberID() {
        if (MemberID==null){
            return "";
        }
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getMemberRealName() {
        return MemberRealName;
    }

    public void setMemberRealName(String memberRealName) {
        MemberRealName = memberRealName;
    }

    public String getMemberPwd() {
        return MemberPwd;
    }

    public void setMemberPwd(String memberPwd) {
        MemberPwd = memberPwd;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getLastOrderTime() {
        return LastOrderTime;
    }

    public void setLastOrderTime(String lastOrderTime) {
        LastOrderTime = lastOrderTime;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getLoginCount() {
        return LoginCount;
    }

    public void setLoginCount(String loginCount) {
        LoginCount = loginCount;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public void setLinkMan(String linkMan) {
        LinkMan = linkMan;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public String getMemberCode() {
        return MemberCode;
    }

    public void setMemberCode(String memberCode) {
        MemberCode = memberCode;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getIsLiQun() {
        return IsLiQun;
    }

    public void setIsLiQun(String isLiQun) {
        IsLiQun = isLiQun;
    }

    public String getMemberType() {
        return MemberType;
    }

    public void setMemberType(String memberType) {
        MemberType = memberType;
    }

    /**
     * Falls back to "0" only for null. An empty string is returned unchanged. Example: a new
     * object returns "", while after setMemberCompanyType(null) this returns "0".
     */
    public String getMemberCompanyType() {
        if (MemberCompanyType==null){
            return "0";
        }else{
            return MemberCompanyType;
        }

    }

    /**
     * Accepts any string, including null. The getter reports null as "0".
     */
    public void setMemberCompanyType(String memberCompanyType) {
        MemberCompanyType = memberCompanyType;
    }

    public String getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(String auditTime) {
        AuditTime = auditTime;
    }

    public String getAuditRemark() {
        return AuditRemark;
    }

    public void setAuditRemark(String auditRemark) {
        AuditRemark = auditRemark;
    }

    public String getCompanyAreaID() {
        return CompanyAreaID;
    }

    public void setCompanyAreaID(String companyAreaID) {
        CompanyAreaID = companyAreaID;
    }

    public String getCompanyAddr() {
        return CompanyAddr;
    }

    public void setCompanyAddr(String companyAddr) {
        CompanyAddr = companyAddr;
    }

    public String getBusinessRegNum() {
        return BusinessRegNum;
    }

    public void setBusinessRegNum(String businessRegNum) {
        BusinessRegNum = businessRegNum;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
