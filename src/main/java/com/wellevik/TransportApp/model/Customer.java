package com.wellevik.TransportApp.model;

/**
 * Carries column names only. This class keeps no row values.
 */
public final class Customer extends BaseEntity {

	/** The name of the underlying sql table */
	public static final String TABLE_NAME = "Customer";

	public static final String Name = "Name";
	public static final String DISPLAY_Name = "DisplayName";
}
