/*
 * Address entity: it defines the column names of the Address table and holds one address's values
 * through plain getters and setters. The class has no logic. Numbers default to 0, the two flags
 * to false and the strings to null until they are set.
 */
package com.wellevik.TransportApp.model;

public final class Address extends BaseEntity {

	/** The name of the underlying sql table */
	public static final String TABLE_NAME = "Address";
	/**
	 * NAME and NAME1, and ZIP_ZIP and ZIP_CODE, are distinct column names. No member of this class
	 * pairs any of these constants with a field, so the link between a column and its field is not
	 * defined here.
	 */
	public static final String NAME = "AddrName";
	public static final String ADDRESS_1 = "Address1";
	public static final String ADDRESS_2 = "Address2";
	public static final String ZIP_ZIP = "Zip";
	public static final String COUNTRY = "Country";
	public static final String CUSTOMER = "Customer";
	public static final String INVOICE_CUSTOMER = "InvoiceCustomer";
	public static final String SEPERATE_INVOICE = "SperateInvoice";
	public static final String USE_INVOICE_CUSTOMER = "UseInvoiceCustomer";
	public static final String NAME1="Name";
	public static final String ZIP_CODE="ZipCode";
	public static final String LATITUDE = "Latitude";
	public static final String LONGITUDE = "Longitude";
	public static final String ZIP_CITY="City";

	private String mAddress1;
	private String mAddress2;
	private String mName;
	/**
	 * mZip is numeric while mZipZip and mZipCity are text. Setting one of them leaves the others
	 * unchanged.
	 */
	private int mZip;
	private int mCountry;
	private int mCustomer;
	/**
	 * Longitude and latitude stay 0.0 until they are set, and 0.0 cannot be told apart from a real
	 * coordinate at zero.
	 */
	private double mLongitude;
    private double mLatitude;
	private int mInvoiceCustomer;
	/**
	 * mUseInvoiceCustomer and mSeperateInvoice are independent flags. Neither one changes
	 * mInvoiceCustomer or the other flag.
	 */
	private boolean mUseInvoiceCustomer;
	private boolean mSeperateInvoice;
	private String mZipZip;
	private String mZipCity;

	public String getmAddress1() {
		return mAddress1;
	}

	public void setmAddress1(String mAddress1) {
		this.mAddress1 = mAddress1;
	}

	public String getmAddress2() {
		return mAddress2;
	}

	public void setmAddress2(String mAddress2) {
		this.mAddress2 = mAddress2;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public int getmZip() {
		return mZip;
	}

	public void setmZip(int mZip) {
		this.mZip = mZip;
	}

	public int getmCountry() {
		return mCountry;
	}

	public void setmCountry(int mCountry) {
		this.mCountry = mCountry;
	}

	public int getmCustomer() {
		return mCustomer;
	}

	public void setmCustomer(int mCustomer) {
		this.mCustomer = mCustomer;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public int getmInvoiceCustomer() {
		return mInvoiceCustomer;
	}

	public void setmInvoiceCustomer(int mInvoiceCustomer) {
		this.mInvoiceCustomer = mInvoiceCustomer;
	}

	public boolean ismUseInvoiceCustomer() {
		return mUseInvoiceCustomer;
	}

	public void setmUseInvoiceCustomer(boolean mUseInvoiceCustomer) {
		this.mUseInvoiceCustomer = mUseInvoiceCustomer;
	}

	public boolean ismSeperateInvoice() {
		return mSeperateInvoice;
	}

	public void setmSeperateInvoice(boolean mSeperateInvoice) {
		this.mSeperateInvoice = mSeperateInvoice;
	}

	public String getmZipZip() {
		return mZipZip;
	}

	public void setmZipZip(String mZipZip) {
		this.mZipZip = mZipZip;
	}

	public String getmZipCity() {
		return mZipCity;
	}

	public void setmZipCity(String mZipCity) {
		this.mZipCity = mZipCity;
	}
}
