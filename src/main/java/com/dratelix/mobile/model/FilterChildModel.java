package com.dratelix.mobile.model;

/**
 * One entry of the category tab popup: name, id and whether it is selected.
 */
public class FilterChildModel {
    private String ClassName = "";// 分类名称
    private String ID = "";// 分类ID
    private boolean select;

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
