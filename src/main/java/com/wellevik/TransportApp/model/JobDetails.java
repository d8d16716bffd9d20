/*
 * Holds one line of a job (the product, quantity, note, description, sort position and several
 * key-in flags) and maps part of that state to database columns. Callers fill it through the
 * setters, and asContentValues turns the persisted fields into a ContentValues keyed by the column
 * constants, with "Id" taken from the inherited key. compareTo orders lines by sortOrder alone, so
 * sorting a list of lines follows that number and ignores product or job.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;

import com.wellevik.TransportApp.Interface.IWritableEntity;

@SuppressWarnings("serial")
public final class JobDetails extends BaseEntity implements Comparable<JobDetails>, IWritableEntity {
	public static final String TABLE_NAME = "JobDetail";
	public static final String JOB_ID = "Job";
	public static final String PRODUCT_ID = "Product";
	public static final String NOTE = "Note";
	public static final String QUANTITY = "Quantity";
	public static final String DESCRIPTION = "Description";
	public static final String SORT_ORDER = "SortOrder";
	/**
	 * The string values of KEY_IN, CONTAINER_KEY_IN and GARBAGE_KEY_IN differ in case ("KeyIn"
	 * against "Keyin"), so each column must be named through its constant and not retyped.
	 */
	public static final String KEY_IN = "KeyIn";
	public static final String CONTAINER_ID = "ContainerId";
	public static final String CONTAINER_KEY_IN = "ContainerKeyin";
	public static final String GARBAGE_KEY_IN = "GarbageKeyin";
	public static final String PRODUCT_NAME = "ProductName";
	public static final String PRODUCT_UNIT = "ProductUnit";
	public static final String PRODUCT_UNIT_NAME = "ProductUnitName";

	private int jobId;
	private int productId;
	private String note;
	/**
	 * wayBill, isHighlighted, isUserCreated, isCompleted and userJobDetailId are not written by
	 * asContentValues, so they stay in memory only and reach no column through that map.
	 */
	private String wayBill;
	/**
	 * Quantity is a double, so fractional amounts such as 2.5 are kept, with the usual binary
	 * rounding of double.
	 */
	private double quantity;
	private String description;
	/**
	 * sortOrder is the only value compareTo looks at, and it defaults to 0 until set.
	 */
	private int sortOrder;
	private boolean isHighlighted;
	private boolean isUserCreated;
	private boolean isCompleted;
	private String userJobDetailId;
	private String productName;
	private boolean keyIn;
	private String unitName;
	private int unit;
	private boolean containerKeyIn;
	private String containerId;
    private boolean garbageKeyIn;

    public boolean isGarbageKeyIn() {
        return garbageKeyIn;
    }

    public void setGarbageKeyIn(boolean garbageKeyIn) {
        this.garbageKeyIn = garbageKeyIn;
    }

    public String getContainerId() {
		return containerId;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public boolean isContainerKeyIn() {
		return containerKeyIn;
	}

	public void setContainerKeyIn(boolean containerKeyIn) {
		this.containerKeyIn = containerKeyIn;
	}

    public boolean isKeyIn() {
        return keyIn;
    }

    public void setKeyIn(boolean keyIn) {
        this.keyIn = keyIn;
    }

    public String getWayBill() {
		return wayBill;
	}

	public void setWayBill(String wayBill) {
		this.wayBill = wayBill;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getUserJobDetailId() {
		return userJobDetailId;
	}

	public void setUserJobDetailId(String userJobDetailId) {
		this.userJobDetailId = userJobDetailId;
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public void setHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}

	public boolean isUserCreated() {
		return isUserCreated;
	}

	public void setUserCreated(boolean isUserCreated) {
		this.isUserCreated = isUserCreated;
	}

	public boolean isCompleted() {
		return isCompleted;
	}

	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public int compareTo(JobDetails another) {
		// Both sort orders are boxed and compared as Integer, giving a negative, zero or positive
		// result; for example sortOrder 3 against 7 gives a negative value, so the first line
		// sorts ahead. Two lines with equal sortOrder compare as 0 even when their products
		// differ.
		return new Integer(this.getSortOrder()).compareTo(new Integer(another.getSortOrder()));
	}

	@Override
	public ContentValues asContentValues() {
		ContentValues values = new ContentValues();
		// The key column is written with the literal "Id", not a constant, and getKey comes from
		// the base class.
		values.put("Id", this.getKey());
		values.put(JOB_ID, this.getJobId());
		values.put(PRODUCT_ID, this.getProductId());
		values.put(NOTE, this.getNote());
		values.put(QUANTITY, this.getQuantity());
		values.put(DESCRIPTION, this.getDescription());
		values.put(SORT_ORDER, this.getSortOrder());
		// The three key-in flags are put as Boolean values under their own columns.
		values.put(KEY_IN, this.isKeyIn());
		values.put(CONTAINER_ID, this.getContainerId());
		values.put(CONTAINER_KEY_IN, this.isContainerKeyIn());
        values.put(GARBAGE_KEY_IN, this.isGarbageKeyIn());
		values.put(PRODUCT_NAME, this.getProductName());
		values.put(PRODUCT_UNIT, this.getUnit());
		values.put(PRODUCT_UNIT_NAME, this.getUnitName());
		return values;
	}

}
