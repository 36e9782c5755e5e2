package com.dratelix.mobile.model;

/**
 * One row of the verificationCode table: the phone number (hh) and the time the code was sent.
 */
public class CodeModel {
    private String hh = "";// 手机号
    private String time = "";// 发送时间

    public void setHh(String hh) {
        this.hh = hh;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
