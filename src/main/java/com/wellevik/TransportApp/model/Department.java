/*
 * Holds a department's name and description, each read and written through its own getter and
 * setter with no checks.
 */
package com.wellevik.TransportApp.model;

/**
 * A row of the Departments table.
 */
public class Department extends BaseEntity {

    private String depName;
    private String depDesc;

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getDepDesc() {
        return depDesc;
    }

    public void setDepDesc(String depDesc) {
        this.depDesc = depDesc;
    }
}
