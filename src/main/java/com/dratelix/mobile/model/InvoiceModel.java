package com.dratelix.mobile.model;

/**
 * Invoice profile of a member, and, in the supplier list, one supplier with the number of orders
 * that can be invoiced. Every field starts as "".
 */
public class InvoiceModel {
    private String ID = "";//主键标识
    private String CompanyName = "";//公司名称
    private String NaShuiRenCode = "";//纳税人号
    private String RegAddr = "";//注册地址
    private String RegTel = "";//注册电话
    private String BankName = "";//开户银行
    private String BankNumber = "";//银行账户
    private String SupplierID = "";//供应商ID
    private String SupplierName = "";//供应商名称
    private String Num = "";//可开发票的订单数

    public String getID() {
        return ID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getNaShuiRenCode() {
        return NaShuiRenCode;
    }

    public String getRegAddr() {
        return RegAddr;
    }

    public String getRegTel() {
        return RegTel;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBankNumber() {
        return BankNumber;
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public String getNum() {
        return Num;
    }
}
