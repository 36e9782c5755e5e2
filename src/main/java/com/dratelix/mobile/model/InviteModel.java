/*
 * Holds an invite summary: a total and a gift flag stored as strings, plus a list of inner
 * entries, each with a mobile value and a token time that read back as "" when null.
 */
package com.dratelix.mobile.model;

import java.util.ArrayList;
import java.util.List;

public class InviteModel {
    /**
     * Total and IsGift have no initializer and their getters do no null check, so both return null
     * until set.
     */
    private String Total;
    private String IsGift;
    private List<InviteListModel> list = new ArrayList<>();

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getIsGift() {
        return IsGift;
    }

    public void setIsGift(String isGift) {
        IsGift = isGift;
    }

    public List<InviteListModel> getList() {
        return list;
    }

    public void setList(List<InviteListModel> list) {
        this.list = list;
    }

    /**
     * InviteListModel is an inner, non-static class, so each entry needs an enclosing InviteModel
     * to be created, as in outer.new InviteListModel().
     */
    public class InviteListModel {
        private String Mobile;
        private String ShareGiftTokenTime;

        public String getMobile() {
            return Mobile == null ? "" : Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        public String getShareGiftTokenTime() {
            return ShareGiftTokenTime == null ? "" : ShareGiftTokenTime;
        }

        public void setShareGiftTokenTime(String shareGiftTokenTime) {
            ShareGiftTokenTime = shareGiftTokenTime;
        }
    }
}
