/*
 * Holds one wage supplement entry: its number, name, unit as both an int id and text, an order
 * flag and a sort position. The class also holds the column names of the WageSuppliment table. It
 * carries values only and has no method that reads or writes the table itself.
 */
package com.wellevik.TransportApp.model;

/**
 * Suppliment table. Stores wage supplements.
 */
public class Suppliment extends BaseEntity {


    /**
     * TABLE NAME
     */

    public static final String TABLE_NAME = "WageSuppliment";

    public static final String SUP_NUMBER = "SupplimentNumber";

    public static final String SUP_NAME = "SupplimentName";

    public static final String UNIT = "Unit";
    public static final String IS_ORDER = "IsOrder";
    public static final String SORTING_ORDER = "SortBy";
    public static final String UNIT_TEXT = "UnitText";

   /**
    * Sort position for the SortBy column; defaults to 0 when never set.
    */
   private int sortingOrder;


    private int supUnitId;

    public int getSupUnitId() {
        return supUnitId;
    }

    public void setSupUnitId(int supUnitId) {
        this.supUnitId = supUnitId;
    }

    private String supUnit;

    public String getSupUnit() {
        return supUnit;
    }

    public void setSupUnit(String supUnit) {
        this.supUnit = supUnit;
    }

    private String supNumber;

    public String getSupNumber() {
        return supNumber;
    }

    public void setSupNumber(String supNumber) {
        this.supNumber = supNumber;
    }

    private String supName;


    public String getSupName() {
        return supName;
    }

    public void setSupName(String supName) {
        this.supName = supName;
    }




    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing a null from getOrder
     * into a boolean throws NullPointerException.
     */
    private Boolean isOrder;

    public Boolean getOrder() {
        return isOrder;
    }

    public void setOrder(Boolean order) {
        isOrder = order;
    }

    public int getSortingOrder() {
        return sortingOrder;
    }

    public void setSortingOrder(int sortingOrder) {
        this.sortingOrder = sortingOrder;
    }


}
