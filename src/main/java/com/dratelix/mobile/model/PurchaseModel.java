/*
 * Holds one purchase-request record as a serializable object with direct getters and setters. The
 * record covers member, title, contact person and phone, date, content, status, returned text and
 * a deletion flag. Every String starts as "" and DelFlag as false.
 */
package com.dratelix.mobile.model;

import java.io.Serializable;

/**
 * describe:求购信息模型类
 */

public class PurchaseModel implements Serializable {

    /**
     * Record key, empty until set. Nothing here generates or validates it.
     */
    private String ID = "";
    // 公司会员ID||需要查询|0|||
    private String MemberID = "";
    // 标题||查询参数|1|||
    private String NeedTitle = "";
    // 联系人||需要查询|1|||
    private String LinkMan = "";
    //  联系方式||需要查询|1|||
    private String LinkTel = "";
    // 当前时间||需要查询|1|||
    private String RecieveDate = "";
    // 内容||需要查询|1|||
    private String NeedContent = "";
    //  状态||需要查询|1|||
    private String NeedState = "";
    // 转码描述||需要查询|1|||
    private String ReturnContent = "";
    // 逻辑删除标志 0:正常 1:已删除||需要查询|1|||
    private boolean DelFlag;

    public String getReturnContent() {
        return ReturnContent;
    }

    public void setReturnContent(String returnContent) {
        ReturnContent = returnContent;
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

    public String getNeedTitle() {
        return NeedTitle;
    }

    public void setNeedTitle(String needTitle) {
        NeedTitle = needTitle;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public void setLinkMan(String linkMan) {
        LinkMan = linkMan;
    }

    public String getLinkTel() {
        return LinkTel;
    }

    public void setLinkTel(String linkTel) {
        LinkTel = linkTel;
    }

    /**
     * The date is held as a string, so ordering or formatting it requires parsing by the caller.
     */
    public String getRecieveDate() {
        return RecieveDate;
    }

    public void setRecieveDate(String recieveDate) {
        RecieveDate = recieveDate;
    }

    public String getNeedContent() {
        return NeedContent;
    }

    public void setNeedContent(String needContent) {
        NeedContent = needContent;
    }

    /**
     * The status is free text here. No set of allowed values is defined or checked in this class.
     */
    public String getNeedState() {
        return NeedState;
    }

    public void setNeedState(String needState) {
        NeedState = needState;
    }

    /**
     * Held as a boolean although the field comment describes 0 and 1. false, the default, matches
     * the normal state.
     */
    public boolean isDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(boolean delFlag) {
        DelFlag = delFlag;
    }
}
