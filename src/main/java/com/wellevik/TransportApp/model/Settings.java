package com.wellevik.TransportApp.model;

/**
 * Settings table. Stores all application/user settings.
 */
public class Settings extends BaseEntity {


    /**
     * TABLE NAME
     */
    public static final String TABLE_NAME = "Settings";

    /**
     * User id
     */
    public static final String USER_ID = "UserId";

    /**
     * Setting name
     */
    public static final String NAME = "Name";

    /**
     * String value
     */
    public static final String STR_VALUE = "strValue";

    /**
     * Numeric value
     */
    public static final String NUMERIC_VALUE = "numericValue";

    /**
     * Integer value
     */
    public static final String INT_VALUE = "intValue";

    /**
     * Bit value
     */
    public static final String BIT_VALUE= "bitValue";


    /**
     * User id
     */
    private String mUserId;

    /**
     * Name
     */
    private String mName;

    /**
     * String value
     */
    private String mStrValue;

    /**
     * Numeric value
     */
    private double mNumericValue;

    /**
     * Integer value
     */
    private int mIntValue;

    /**
     * Bt value
     */
    private boolean mBitValue;


    /**
     * User Id
     * @return
     */
    public String getmUserId() {
        // A setting is found by user id and name. The value is kept in one of four separate slots,
        // and nothing here ensures that only one of them is filled.
        return mUserId;
    }

    /**
     * User Id
     * @param mUserId
     */
    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * Name
     * @return
     */
    public String getmName() {
        return mName;
    }

    /**
     * Name
     * @param mName
     */
    public void setmName(String mName) {
        this.mName = mName;
    }

    /**
     * String value
     * @return
     */
    public String getmStrValue() {
        return mStrValue;
    }

    /**
     * String value
     * @param mStrValue
     */
    public void setmStrValue(String mStrValue) {
        this.mStrValue = mStrValue;
    }

    /**
     * Numeric value
     * @return
     */
    public double getmNumericValue() {
        return mNumericValue;
    }

    /**
     * Numeric value
     * @param mNumericValue
     */
    public void setmNumericValue(double mNumericValue) {
        // The numeric slot holds a double. Whole-number settings have their own intValue column,
        // which cannot hold a fraction.
        this.mNumericValue = mNumericValue;
    }

    /**
     * Integer value
     * @return
     */
    public int getmIntValue() {
        return mIntValue;
    }

    /**
     * Integer value
     * @param mIntValue
     */
    public void setmIntValue(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    /**
     * Bt value
     * @return
     */
    public boolean ismBitValue() {
        return mBitValue;
    }

    /**
     * Bit value
     * @param mBitValue
     */
    public void setmBitValue(boolean mBitValue) {
        // On a new object the bit value is false until set, so an unset bit cannot be told apart
        // from false.
        this.mBitValue = mBitValue;
    }
}
