/*
 * Holds a container's number and description, each set without checks. The isSelected flag marks a
 * container in a list in memory.
 */
package com.wellevik.TransportApp.model;

/**
 * A row of the Container table. The selection flag is not stored.
 */
public class Container extends BaseEntity {

    private String containerNumber;
    private String description;
    /**
     * False for each new instance; it changes only through setIsSelected.
     */
    private boolean isSelected;

    public String getContainerNumber() {
        return containerNumber;
    }

    public void setContainerNumber(String containerNumber) {
        this.containerNumber = containerNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
