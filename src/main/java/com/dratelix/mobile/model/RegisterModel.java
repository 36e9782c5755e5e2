/*
 * Collects the data for a registration. It holds member identity and password, mobile, company
 * name, address, area and registration number, contact person, e-mail, audit remark and a company
 * type code. All String fields start as "" and MemberCompanyType as 0. Each accessor reads or
 * writes its field directly, with no validation.
 */
package com.dratelix.mobile.model;

/**
 * Description:注册信息
 */
public class RegisterModel {

    private String ID="";
    private String MemberID="";
    //公司名称/会员昵称
    private String MemberRealName="";
    private String MemberPwd="";
    /**
     * Login time and count are stored as strings, not as a date and a number.
     */
    private String LastLoginTime="";
    //申请人
    private String Mobile="";
    private String LoginCount="";
    private String CompanyName="";
    //联系人
    private String LinkMan="";
    private String EMail="";
    private String AuditRemark="";
    private String CompanyAreaID="";
    private String CompanyAddr="";
    private String BusinessRegNum="";
    /**
     * Stored as an int here, while UserModel keeps a same-named value as a String. Copying between
     * the two models needs a conversion.
     */
    private int MemberCompanyType;

    /**
     * Explicit no-argument constructor. Every field keeps its declared default.
     */
    public RegisterModel() {
    }

    public int getMemberCompanyType() {
        return MemberCompanyType;
    }

    public void setMemberCompanyType(int memberCompanyType) {
        MemberCompanyType = memberCompanyType;
    }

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


}
