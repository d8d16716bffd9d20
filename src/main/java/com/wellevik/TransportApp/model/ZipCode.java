/*
 * Pairs a zip code with its city name. The zip code is a String, so leading zeros are kept.
 */
package com.wellevik.TransportApp.model;

/**
 * A row of the ZipCode table.
 */
public class ZipCode extends BaseEntity {

    private String zipCode;
    private String city;

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
