package com.wellevik.TransportApp.model;

/**
 * Holds only the table name. The Id column comes from BaseEntity.
 */
public final class Country extends BaseEntity {

    /** < The name of the underlying sql table */
    public static final String TABLE_NAME = "Country";
}
