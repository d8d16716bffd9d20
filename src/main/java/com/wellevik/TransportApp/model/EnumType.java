/*
 * Names its table, and the empty constructor adds no setup.
 */
package com.wellevik.TransportApp.model;

public final class EnumType extends BaseEntity{

    public EnumType() {
    }

    public static final String TABLE_NAME = "EnumType";
}
