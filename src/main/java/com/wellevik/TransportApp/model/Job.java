/*
 * Job entity. It holds the data for one job, provides the column names used to write a subset of
 * those fields through asContentValues, and orders jobs through compareTo. The STATUS_ constants
 * give the numeric codes meant for the status field. Every getter and setter stores values
 * directly with no checks.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;

import com.wellevik.TransportApp.Interface.IWritableEntity;

/**
 * A job entity
 */
public final class Job extends BaseEntity implements Comparable<Job>, IWritableEntity {

    /**< The name of the underlying sql table */
    public static final String TABLE_NAME = "Job";
    /**
     * These constants are the columns that asContentValues writes. KEY comes from BaseEntity.
     */
    public static final String CUSTOMER = "Customer";
    public static final String DISPLAY_NAME = "DisplayName";
    public static final String ORDER_TIME= "OrderTime";
    public static final String JOB_TYPE= "JobType";
    public static final String NOTE= "Note";
    public static final String ORIGIN="Origin";
    public static final String PICKUPADDRESS="PickupAddress";
    public static final String EXTRA_INFO="ExtraInfo";

    private String JobType;
    private String note;
    private String extraInfo;
    private String displayName;
    /**
     * The order time is kept as text, and nothing here parses or validates it.
     */
    private String orderTime;
    private boolean isEnabled;
    /**
     * priority is the first sort key in compareTo, with lower values sorting first.
     */
    private int priority;
    /**
     * status is compared only when priority and address are both equal. asContentValues does not
     * write it.
     */
    private int status;
    private int routeSchedule;
    private int routeId;
    private String jobRegNote;
    private String jobResult;
    private int zipCodeId;
    private String zipCode;
    private String addressName;
    private String addressName2;
    /**
     * customerName is a display value apart from the numeric customer, and only customer is
     * written to ContentValues.
     */
    private String customerName;
    private String addressAddrName;
    private int customer;
    /**
     * address is the second sort key in compareTo. asContentValues writes it as text under
     * PICKUPADDRESS.
     */
    private int address;
    private int origin;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getJobType() {
        return JobType;
    }

    public void setJobType(String jobType) {
        JobType = jobType;
    }

    public String getJobRegNote() {
        return jobRegNote;
    }

    public void setJobRegNote(String jobRegNote) {
        this.jobRegNote = jobRegNote;
    }

    public String getJobResult() {
        return jobResult;
    }

    public void setJobResult(String jobResult) {
        this.jobResult = jobResult;
    }

    public int getZipCodeId() {
        return zipCodeId;
    }

    /**
     * zipCode is a separate text field with its own setter.
     */
    public void setZipCodeId(int zipCodeId) {
        this.zipCodeId = zipCodeId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRouteSchedule() {
        return routeSchedule;
    }

    public void setRouteSchedule(int routeSchedule) {
        this.routeSchedule = routeSchedule;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAddressAddrName() {
        return addressAddrName;
    }

    public void setAddressAddrName(String addressAddrName) {
        this.addressAddrName = addressAddrName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomer() {
        return customer;
    }

    public void setCustomer(int customer) {
        this.customer = customer;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddressName2() {
        return addressName2;
    }

    public void setAddressName2(String addressName2) {
        this.addressName2 = addressName2;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }
    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
    /**
     * These are codes for status, running from 1 (open) to 6 (parked). An unset status is 0, which
     * matches none of them.
     */
    public static final int STATUS_CODE_OPEN = 1;
    public static final int STATUS_CODE_EDIT = 2;
    public static final int STATUS_CODE_PARTIALLY_DONE=3;
    public static final int STATUS_CODE_DONE = 4;
    public static final int STATUS_CANCELLED = 5;
    public static final int STATUS_PARKED = 6;

    @Override
    public int compareTo(Job other) {
        // If the priorities differ, they alone decide the order and address is ignored. Only when
        // the priorities are equal are the address ids compared. For example, priority 1 with
        // address 9 sorts before priority 2 with address 3.
        int result=getPriority()!=other.getPriority()?Integer.compare(getPriority(),other.getPriority()):Integer.compare(address,other.address);

        // Status breaks ties only when both priority and address are equal. For example, with
        // equal priority and address 5 on both jobs, status 4 against status 1 gives 1.
        if(result==0) {

            result=getStatus() > other.getStatus() ? 1 : (getStatus() == other.getStatus()? 0 : -1);
        }
        return result;
    }

    /**
     * Writes exactly nine columns. Priority, status, the route fields, the zip fields, the name
     * fields and isEnabled are not included.
     */
    @Override
    public ContentValues asContentValues() {
        final ContentValues values = new ContentValues();
        // getKey returns "" when no key is set, so this value is never null.
        values.put(KEY, getKey());
        values.put(CUSTOMER, getCustomer());
        values.put(DISPLAY_NAME, getDisplayName());
        values.put(ORDER_TIME,getOrderTime());
        values.put(JOB_TYPE,getJobType());
        values.put(NOTE,getNote());
        values.put(ORIGIN,getOrigin());
        // The address id is stored as a string, so 42 becomes "42".
        values.put(PICKUPADDRESS,""+getAddress());
        // This reads the field directly, which gives the same value as getExtraInfo.
        values.put(EXTRA_INFO,extraInfo);

        return values;
    }
}
