package com.wellevik.TransportApp.model;

/**
 * An id with its display text, as shown by KeyValueSpinner.
 */
public class KeyPairValue {

    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
