/*
 * Holds one category node and what the category screens attach to it: its child list, a flat list
 * of third-level nodes, home blocks and products. The index fields locate the node in flattened
 * lists and in its parent's list, and checked marks the selected node. The list getters return the
 * stored lists themselves, so callers fill them in place.
 */
package com.dratelix.mobile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the category tree. ID and ClassName come from the server; the rest is filled by the
 * app. The child lists start empty, so a parsed node can take children with getListCategory().add.
 */
public class CategoryModel {
    private String ID = "";// 分类ID
    private String ClassName = "";// 分类名称
    private int index;// 在全部二级或三级分类中的索引
    private String parentID = "";// 上级分类ID
    private int parentIDIndex;// 在上级分类中的索引
    /**
     * No setter is shown, so it keeps its default of 0 unless it is set when the node is parsed.
     */
    private int typeIndex;
    private boolean checked;
    private boolean notify;
    private HomeBaseModel model;
    private List<CategoryModel> listCategory = new ArrayList<>();// 下级分类
    /**
     * This list can be swapped out through setListCategory3. listCategory, listData and
     * listProduct have no setters and can only be filled through their getters.
     */
    private List<CategoryModel> listCategory3 = new ArrayList<>();// 全部三级分类
    private List<HomeBaseModel> listData = new ArrayList<>();
    private List<ProductModel> listProduct = new ArrayList<>();

    public String getID() {
        return ID;
    }

    public String getClassName() {
        return ClassName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setParentIDIndex(int parentIDIndex) {
        this.parentIDIndex = parentIDIndex;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public HomeBaseModel getModel() {
        return model;
    }

    public void setModel(HomeBaseModel model) {
        this.model = model;
    }

    public List<CategoryModel> getListCategory() {
        return listCategory;
    }

    public List<CategoryModel> getListCategory3() {
        return listCategory3;
    }

    public void setListCategory3(List<CategoryModel> listCategory3) {
        this.listCategory3 = listCategory3;
    }

    public List<HomeBaseModel> getListData() {
        return listData;
    }

    public List<ProductModel> getListProduct() {
        return listProduct;
    }
}
