package com.dratelix.mobile.model;

/**
 * One company type offered at registration: its id and its name.
 */
public class ProcurementTypeModel {
    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
