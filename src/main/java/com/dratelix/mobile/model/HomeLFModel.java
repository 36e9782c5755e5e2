/*
 * Groups eight separate lists of HomeBaseModel items: seven numbered LF lists and one PF list.
 * Each starts empty, and getters hand out the live list rather than a copy, so a caller adding to
 * a returned list changes this model directly. Nothing combines or checks the lists.
 */
package com.dratelix.mobile.model;

import java.util.ArrayList;
import java.util.List;

public class HomeLFModel {
    /**
     * Because every list is created empty along with the object, callers can add to a getter's
     * result at once; a getter returns null only after a setter has been passed null.
     */
    private List<HomeBaseModel> listLF1 = new ArrayList<>();
    private List<HomeBaseModel> listLF2 = new ArrayList<>();
    private List<HomeBaseModel> listLF3 = new ArrayList<>();
    private List<HomeBaseModel> listLF4 = new ArrayList<>();
    private List<HomeBaseModel> listLF5 = new ArrayList<>();
    private List<HomeBaseModel> listLF6 = new ArrayList<>();
    private List<HomeBaseModel> listLF7 = new ArrayList<>();
    private List<HomeBaseModel> listPF = new ArrayList<>();

    public List<HomeBaseModel> getListLF1() {
        return listLF1;
    }

    /**
     * Each setter keeps the caller's list reference instead of copying it, so later edits to that
     * list show through the matching getter.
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

    public List<HomeBaseModel> getListLF6() {
        return listLF6;
    }

    public void setListLF6(List<HomeBaseModel> listLF6) {
        this.listLF6 = listLF6;
    }

    public List<HomeBaseModel> getListLF7() {
        return listLF7;
    }

    public void setListLF7(List<HomeBaseModel> listLF7) {
        this.listLF7 = listLF7;
    }

    public List<HomeBaseModel> getListPF() {
        return listPF;
    }

    public void setListPF(List<HomeBaseModel> listPF) {
        this.listPF = listPF;
    }
}
