/*
 * Holds six lists of HomeBaseModel items for a channel page: five named listLF1 to listLF5 and one
 * named listPF1. Each list starts empty, getters return the live list, and setters replace it.
 */
package com.dratelix.mobile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道实体类，热卖频道
 */

public class ChannelLFModel {

    /**
     * Each list is its own empty ArrayList, so on a new instance no getter returns null until a
     * setter is passed null.
     */
    private List<HomeBaseModel> listLF1 = new ArrayList<>();
    private List<HomeBaseModel> listLF2 = new ArrayList<>();
    private List<HomeBaseModel> listLF3 = new ArrayList<>();
    private List<HomeBaseModel> listLF4 = new ArrayList<>();
    private List<HomeBaseModel> listLF5 = new ArrayList<>();
    private List<HomeBaseModel> listPF1 = new ArrayList<>();

    public List<HomeBaseModel> getListLF1() {
        return listLF1;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that list show here
     * and null is accepted.
     */
    public void setListLF1(List<HomeBaseModel> listLF1) {
        this.listLF1 = listLF1;
    }

    public List<HomeBaseModel> getListLF2() {
        return listLF2;
    }

    public void setListLF2(List<HomeBaseModel> listLF2) {
        this.listLF2 = listLF2;
    }

    public List<HomeBaseModel> getListLF3() {
        return listLF3;
    }

    public void setListLF3(List<HomeBaseModel> listLF3) {
        this.listLF3 = listLF3;
    }

    public List<HomeBaseModel> getListLF4() {
        return listLF4;
    }

    public void setListLF4(List<HomeBaseModel> listLF4) {
        this.listLF4 = listLF4;
    }

    public List<HomeBaseModel> getListLF5() {
        return listLF5;
    }

    public void setListLF5(List<HomeBaseModel> listLF5) {
        this.listLF5 = listLF5;
    }

    public List<HomeBaseModel> getListPF1() {
        return listPF1;
    }

    public void setListPF1(List<HomeBaseModel> listPF1) {
        this.listPF1 = listPF1;
    }

}
