/*
 * Generic Serializable carrier whose public fields are read and written directly, with no
 * accessors, bundling up to ten lists of T together with paging text and status values.
 */
package com.dratelix.mobile.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class DataSourceModel<T> implements Serializable {
    public T temp,temp1;
    public Object obj;
    /**
     * All ten lists start as null, not empty, so readers must check before iterating; pageCount
     * starts at "1" and dayTopHot at 0.
     */
    public List<T> list = null;
    public List<T> listTwo = null;
    public List<T> listThree = null;
    public List<T> listFour = null;
    public List<T> listFive = null;
    public List<T> listSix = null;
    public List<T> listSeven = null;
    public List<T> listEight = null;
    public List<T> listNine = null;
    public List<T> listTen = null;

    public JSONObject jsonObject;
    public String pageNow;
    public String pageCount = "1";
    public int dayTopHot = 0;
    public String info;
    public String json;
    public int taskNum;
    public int noticeNum;
    public int status;
    public String message;
    public String code;
    public String backgroundImg, backgroundColor;
    public String TopClassID;
    public float price;

}
