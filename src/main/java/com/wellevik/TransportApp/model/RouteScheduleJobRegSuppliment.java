/*
 * Carries one supplement registered against a job and maps it to a row of the
 * RouteScheduleJobRegSuppliment table. The stored values are order number, supplement number, name
 * and id, unit text and unit id, quantity, an order flag, the login session and a sent flag.
 * Unlike the detail entity, asContentValues writes every column on each call without skipping
 * unset values. A partly filled object therefore writes nulls for its unset strings and 0 for its
 * unset numbers.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.wellevik.TransportApp.Interface.IWritableEntity;

import java.util.UUID;

public class RouteScheduleJobRegSuppliment extends BaseEntity implements IWritableEntity {


    public static final String TABLE_NAME = "RouteScheduleJobRegSuppliment";
    private String orderNo;
    private UUID regGuid;
    private String SupplimentName;
    private  String SupplimentNumber;
    private  String Unit;
    private  String SupplimentId;
    /**
     * The unit is kept twice: the text goes to the Unit column and this int id goes to UnitId.
     */
    private  int UnitId;
    private double quantity;
    private  int isOrder ;
    private UUID loginSessionId;
    private int isSent;


    /**
     * The column name is "OrdreNum" and does not match the field name orderNo, so refer to it
     * through this constant.
     */
    public static final String ORDER_NO = "OrdreNum";
    /**
     * Column for regGuid, which asContentValues stores as the UUID's text form.
     */
    public static final String ROUTE_SCHEDULE_JOB_GUIID = "RegGuiId";
    public static final String SUPLIMENT_NAME = "SupplimentName";
    public static final String SUPPLIMENT_NUM = "SupplimentNumber";
    public static final String SUPLIMENT_UNIT = "Unit";
    public static final String SUPPLIMENT_ID = "SupplimentId";
    public static final String SUPLIMENT_UNITID = "UnitId";
    public static final String QUANTITY = "Quantity";
    public static final String IS_ORDER = "IsOrder";
    public static final String LOGIN_SESSION_ID = "LoginSessionId";
    public static final String IS_SENT = "IsSent";

    public int getIsSent() {
        return isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public UUID getLoginSessionId() {
        return loginSessionId;
    }

    public void setLoginSessionId(UUID loginSessionId) {
        this.loginSessionId = loginSessionId;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public int getUnitId() {
        return UnitId;
    }

    public void setUnitId(int unitId) {
        UnitId = unitId;
    }


    public UUID getRegGuid() {
        return regGuid;
    }

    public void setRegGuid(UUID regGuid) {
        this.regGuid = regGuid;
    }


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSupplimentNumber() {
        return SupplimentNumber;
    }

    public void setSupplimentNumber(String supplimentNumber) {
        SupplimentNumber = supplimentNumber;
    }

    public String getSupplimentName() {
        return SupplimentName;
    }

    public void setSupplimentName(String supplimentName) {
        SupplimentName = supplimentName;
    }


    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }



    public String getSupplimentId() {
        return SupplimentId;
    }

    public void setSupplimentId(String supplimentId) {
        SupplimentId = supplimentId;
    }




    @Override
    public ContentValues asContentValues() {
        ContentValues values = new ContentValues();
        // The same getKey() value is put under both "Id" and BaseColumns._ID, so the map carries
        // two id entries with one value.
        values.put("Id", getKey());
        values.put(BaseColumns._ID, getKey());
        // Strings are put as they are, so a null order number, name, number, unit or supplement id
        // becomes SQL NULL in its column.
        values.put(ORDER_NO, getOrderNo());
        // regGuid must be set before this call, because toString is called on it directly; if it
        // is null, a NullPointerException is thrown and no map is returned.
        values.put(ROUTE_SCHEDULE_JOB_GUIID, getRegGuid().toString());
        values.put(SUPLIMENT_NAME, getSupplimentName());
        values.put(SUPPLIMENT_NUM, getSupplimentNumber());
        values.put(SUPLIMENT_UNIT, getUnit());
        values.put(SUPPLIMENT_ID, getSupplimentId());
        // Numbers are always written, including 0 for an unset unit id, quantity, order flag or
        // sent flag.
        values.put(SUPLIMENT_UNITID, getUnitId());
        values.put(QUANTITY, getQuantity());
        values.put(IS_ORDER, getIsOrder());
        // loginSessionId has the same precondition as regGuid: it must be non-null, or this line
        // throws before the map is returned.
        values.put(LOGIN_SESSION_ID, getLoginSessionId().toString());
        values.put(IS_SENT, isSent);

        return values;
    }
    }
