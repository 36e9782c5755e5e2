/*
 * Data holder for a supplier's company and invoicing details: company name, tax number, registered
 * address and phone, bank, account and invoice type. The record is keyed by ID and member ID.
 * Every field is a String that starts as "".
 */
package com.dratelix.mobile.model;

/**
 * 供应商认证
 */

public class AuthModel {

    private String ID = "";//主键标识
    private String MemberID = "";//会员ID
    private String CompanyName = "";//公司名称
    private String NaShuiRenCode = "";//纳税人号
    private String RegAddr = "";//注册地址
    private String RegTel = "";//注册电话
    private String BankName = "";//开户银行
    private String BankNumber = "";//银行账户
    private String InvoiceType = "";//发票类型
    private String CreateTime = "";//创建时间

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

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getNaShuiRenCode() {
        return NaShuiRenCode;
    }

    public void setNaShuiRenCode(String naShuiRenCode) {
        NaShuiRenCode = naShuiRenCode;
    }

    public String getRegAddr() {
        return RegAddr;
    }

    public void setRegAddr(String regAddr) {
        RegAddr = regAddr;
    }

    public String getRegTel() {
        return RegTel;
    }

    public void setRegTel(String regTel) {
        RegTel = regTel;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankNumber() {
        return BankNumber;
    }

    public void setBankNumber(String bankNumber) {
        BankNumber = bankNumber;
    }

    /**
     * Concatenating with "" turns a null InvoiceType into the four-letter text "null". After
     * setInvoiceType(null) this getter returns "null", while the other getters would return null
     * itself.
     */
    public String getInvoiceType() {
        return "" + InvoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        InvoiceType = invoiceType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
