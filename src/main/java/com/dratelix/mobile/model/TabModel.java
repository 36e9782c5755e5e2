package com.dratelix.mobile.model;

/**
 * One tab: its code (for channels the link url) and the name shown on it.
 */
public class TabModel {
    private String code = "";
    private String name = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
