/*
 * Holds one logistics record as eight string fields, each starting as an empty string; plain
 * getters and setters read and replace them without checks or conversion.
 */
package com.dratelix.mobile.model;

public class LogisticsModel {
    /**
     * Times are kept as raw strings, not parsed, and a new record never reads null, though every
     * setter stores null if given it.
     */
    private String ID = "";
    private String BillNo = "";
    private String InfoTime = "";
    private String InfoType = "";
    private String OperName = "";
    private String OperTel = "";
    private String InfoContent = "";
    private String CreateTime = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getInfoTime() {
        return InfoTime;
    }

    public void setInfoTime(String infoTime) {
        InfoTime = infoTime;
    }

    public String getInfoType() {
        return InfoType;
    }

    public void setInfoType(String infoType) {
        InfoType = infoType;
    }

    public String getOperName() {
        return OperName;
    }

    public void setOperName(String operName) {
        OperName = operName;
    }

    public String getOperTel() {
        return OperTel;
    }

    public void setOperTel(String operTel) {
        OperTel = operTel;
    }

    public String getInfoContent() {
        return InfoContent;
    }

    public void setInfoContent(String infoContent) {
        InfoContent = infoContent;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
