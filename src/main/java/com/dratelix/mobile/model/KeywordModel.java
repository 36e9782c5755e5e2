package com.dratelix.mobile.model;

/**
 * One row of the search history or of the liked classes: its id and the text.
 */
public class KeywordModel {
    private String id = "";
    private String keyword = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
