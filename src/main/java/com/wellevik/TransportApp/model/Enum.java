/*
 * Holds one enum entry, with its type, key, value and sort order, plus the column names of the
 * Enum table. It has no logic beyond storing values.
 */
package com.wellevik.TransportApp.model;

public final class Enum extends BaseEntity{

    public static final String TABLE_NAME = "Enum";
    public static final String ENUM_TYPE = "EnumType";
    /**
     * The "Key" column is separate from BaseEntity.KEY ("Id"). enumkey holds this value, and
     * getKey holds the row id.
     */
    public static final String ENUM_KEY = "Key";
    public static final String SORT_ORDER = "SortOrder";
    public static final String VALUE = "Value";

    private String enumkey;
    private int enumType;
    private String enumValue;
    /**
     * Defaults to 0 until set. Nothing here sorts entries by it.
     */
    private int sortOrder;

    public String getEnumkey() {
        return enumkey;
    }

    public void setEnumkey(String enumkey) {
        this.enumkey = enumkey;
    }

    public int getEnumType() {
        return enumType;
    }

    public void setEnumType(int enumType) {
        this.enumType = enumType;
    }

    public String getEnumValue() {
        return enumValue;
    }

    public void setEnumValue(String enumValue) {
        this.enumValue = enumValue;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
