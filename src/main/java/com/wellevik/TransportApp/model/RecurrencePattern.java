package com.wellevik.TransportApp.model;

/** Backing class for the table RecurrencePattern **/
@SuppressWarnings("serial")
public final class RecurrencePattern extends BaseEntity {

	/**
	 * Only the table name is defined; no fields or row values of its own.
	 */
	public static final String TABLE_NAME = "RecurrencePattern";
	
}
