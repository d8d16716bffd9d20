package com.wellevik.TransportApp.model;

import android.provider.BaseColumns;

/**
 * A base structure representing a content based entity. This class provides some default database
 * columns.
 */
public abstract class BaseEntity implements BaseColumns {

	/** < The name of the column in the sql table which contains the key. */
	public static final String KEY = "Id";
	private String key;

	public String getKey() {
		// Never returns null. An unset key reads as an empty string.
		return key == null ? "" : key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
