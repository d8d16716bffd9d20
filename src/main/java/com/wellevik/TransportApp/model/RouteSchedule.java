/*
 * Holds one scheduled route stop, with copies of its address, job and customer details, and turns
 * it into Android ContentValues for storage. The column names are public constants, so other code
 * can read the same keys that asContentValues writes. Instances sort through compareTo in three
 * steps: whether the status is 4, then job priority ascending, then zip code. Fields are set
 * through plain setters in any order. Two inputs must be non-null: compareTo needs both zip codes
 * when status and priority tie, and asContentValues needs the scheduled date.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;

import com.wellevik.TransportApp.Interface.IWritableEntity;
import com.wellevik.TransportApp.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class RouteSchedule extends BaseEntity implements Comparable<RouteSchedule>, Serializable, IWritableEntity {

    /**
     * Column names of the table named by TABLE_NAME; asContentValues uses them as map keys, so
     * changing a value changes the column that gets written.
     */
    public static final String TABLE_NAME = "RouteSchedule";
    public static final String ROUTE_ID = "Route";
    public static final String SCHEDULED_DATE = "ScheduledDate";
    public static final String RECURRENCE_PATTERN = "RecurrencePattern";
    public static final String JOB  = "Job";
    public static final String SEASON  = "Season";
    public static final String ADDRESS_ID = "AddrId";
    public static final String VEHICLE = "Vehicle";
    public static final String ORDER_TIME = "OrderTime";
    public static final String ORDER_NO = "OrderNo";
    public static final String DELETED = "Deleted";
    public static final String FROMPOOL = "FromPool";
    public static final String MOVED_FROM= "MovedFrom";

    /**
     * Keys for the address, job and customer values carried with the schedule; asContentValues
     * writes only some of them, and it writes the zip code under ADDRESS_ZIP_CODE_NEW rather than
     * ADDRESS_ZIP_CODE.
     */
    public static final String ADDRESS_ADDRESS_1 = "Address1";
    public static final String ADDRESS_ADDRESS_2 = "Address2";
    public static final String ADDRESS_ZIP_CODE = "ZipCode";
    public static final String ADDRESS_ZIP_CODE_NEW = "ZipCodeNew";
    public static final String ADDRESS_ADDR_NAME = "AddrName";
    public static final String JOBPRIORITY = "JobPriority";
    public static final String JOB_PICKUP_ADDRESS = "PickupAddress";
    public static final String CUSTOMER_CUSTOMER_NAME = "CustomerName";
    public static final String JOB_JOB_TYPE = "JobType";
    public static final String JOB_NAME = "Name";
    public static final String JOB_NOTE = "Note";
    public static final String JOB_CUSTOMER = "Customer";

    /**
     * asContentValues puts mUsedUniqueScheduleId under USED_ROUTESCHEDULE_ID and mUniqueScheduleId
     * under UNIQUE_SCHEDULE_ID, so the two ids land in separate columns.
     */
    public static final String USED_ROUTESCHEDULE_ID = "UniqueRouteScheduleId";
    public static final String UNIQUE_SCHEDULE_ID = "UniqueScheduleId";

    /**
     * Written to MOVED_FROM only when non-null; a null adds no entry at all.
     */
    private String MovedFrom;

    public String getMovedFrom() {
        return MovedFrom;
    }

    public void setMovedFrom(String MovedFrom) {
        this.MovedFrom = MovedFrom;
    }

    /**
     * Stored as the string "1" or "0" under FROMPOOL rather than as a boolean.
     */
    private boolean isfromPool;

    public boolean isIsfromPool() {
        return isfromPool;
    }

    public void setIsfromPool(boolean isfromPool) {
        this.isfromPool = isfromPool;
    }

    /**
     * Stored as "1" or "0" under DELETED; compareTo ignores this flag, so deleted schedules sort
     * among the rest.
     */
    private boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    private int routeId;
    private Date scheduledDate;
    private int recurrencePattern;
    private int mJob;
    private int mSeason;
    private int mAddressId;
    /**
     * asContentValues does not write this field. It also skips status, job result, container
     * number, extra info, the enabled and text-too-large flags, the address id, order time, and
     * the job type, name, note and customer fields.
     */
    private int mOrigin;
    private String mAddressAddress1;
    private String mAddressAddress2;
    private String mAddressZipCode;
    private String mAddressAddrName;
    /**
     * Second sort key in compareTo, compared ascending, and written under JOBPRIORITY.
     */
    private int mJobpriority;
    private int mJobCustomer;
    private int mJobPickupAddress;
    private String mCustomerName;
    private int mJobJobType;
    private String mJobName;
    private String mJobNote;
    private boolean isEnabled;
    /**
     * Only the value 4 matters to compareTo; every other status falls into one shared group.
     */
    private int status;
    private String jobResult;
    private String containerNo;
    private String orderNo;
    private boolean mTextTooLarge;
    private String mUniqueScheduleId;//unique for each schedule
    private String mUsedUniqueScheduleId;//this is used for jobreg records as reference to the unique route schedule record

    /**
     * Null means no vehicle, and asContentValues then omits VEHICLE instead of putting a null.
     */
    private String vehicle;

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    private String orderTime;

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public boolean isTextTooLarge() {
        return mTextTooLarge;
    }

    private String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTextTooLarge(boolean mTextTooLarge) {
        this.mTextTooLarge = mTextTooLarge;
    }

    public String getUsedUniqueScheduleId() {
        return mUsedUniqueScheduleId;
    }

    public void setUsedUniqueScheduleId(String mUsedUniqueScheduleId) {
        this.mUsedUniqueScheduleId = mUsedUniqueScheduleId;
    }

    public String getUniqueScheduleId() {
        return mUniqueScheduleId;
    }

    public void setUniqueScheduleId(String mUniqueScheduleId) {
        this.mUniqueScheduleId = mUniqueScheduleId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getContainerNo() {
        return containerNo;
    }

    public void setContainerNo(String containerNo) {
        this.containerNo = containerNo;
    }

    public int getmJobpriority() {
        return mJobpriority;
    }

    public void setmJobpriority(int mJobpriority) {
        this.mJobpriority = mJobpriority;
    }

    public String getmCustomerName() {
        return mCustomerName;
    }

    public void setmCustomerName(String mCustomerName) {
        this.mCustomerName = mCustomerName;
    }


    public String getJobResult() {
        return jobResult;
    }

    public void setJobResult(String jobResult) {
        this.jobResult = jobResult;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getmJobCustomer() {
        return mJobCustomer;
    }

    public void setmJobCustomer(int mJobCustomer) {
        this.mJobCustomer = mJobCustomer;
    }

    public int getmJobPickupAddress() {
        return mJobPickupAddress;
    }

    public void setmJobPickupAddress(int mJobPickupAddress) {
        this.mJobPickupAddress = mJobPickupAddress;
    }

    public String getmJobNote() {
        return mJobNote;
    }

    public void setmJobNote(String mJobNote) {
        this.mJobNote = mJobNote;
    }

    public int getmJobJobType() {
        return mJobJobType;
    }

    public void setmJobJobType(int mJobJobType) {
        this.mJobJobType = mJobJobType;
    }

    public String getmJobName() {
        return mJobName;
    }

    public void setmJobName(String mJobName) {
        this.mJobName = mJobName;
    }

    public String getmAddressAddress1() {
        return mAddressAddress1;
    }

    public void setmAddressAddress1(String mAddressAddress1) {
        this.mAddressAddress1 = mAddressAddress1;
    }

    public String getmAddressAddress2() {
        return mAddressAddress2;
    }

    public void setmAddressAddress2(String mAddressAddress2) {
        this.mAddressAddress2 = mAddressAddress2;
    }

    public String getmAddressZipCode() {
        return mAddressZipCode;
    }

    public void setmAddressZipCode(String mAddressZipCode) {
        this.mAddressZipCode = mAddressZipCode;
    }

    public String getmAddressAddrName() {
        return mAddressAddrName;
    }

    public void setmAddressAddrName(String mAddressAddrName) {
        this.mAddressAddrName = mAddressAddrName;
    }

    public int getmSeason() {
        return mSeason;
    }

    public void setmSeason(int mSeason) {
        this.mSeason = mSeason;
    }

    public int getmJob() {
        return mJob;
    }

    public void setmJob(int mJob) {
        this.mJob = mJob;
    }

    public int getRecurrencePattern() {
        return recurrencePattern;
    }

    public void setRecurrencePattern(int recurrencePattern) {
        this.recurrencePattern = recurrencePattern;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public Date getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(Date scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public int getmAddressId() {
        return mAddressId;
    }

    public void setmAddressId(int mAddressId) {
        this.mAddressId = mAddressId;
    }

    public int getOrigin() {
        return mOrigin;
    }

    public void setOrigin(int mOrigin) {
        this.mOrigin = mOrigin;
    }

    @Override
    public int compareTo(RouteSchedule another) {
        // Stays 0 only while every earlier key ties, so each later key just breaks ties left by
        // the ones before it.
        int result = 0;

        // status 4 sorts after all other statuses
        int orderDone = this.getStatus() == 4?4:1;
        int otherOrderDone = another.getStatus() == 4?4:1;
        // Example: this status 4 against another status 2 gives 4 versus 1, so result is 1 and
        // this sorts after the other.
        if(orderDone > otherOrderDone){
            result = 1;
        }else if(orderDone < otherOrderDone){
            result = -1;
        }

        Integer priority = new Integer(this.getmJobpriority());
        Integer anotherPriority = new Integer(another.getmJobpriority());

        // Lower priority values come first: priorities 1 and 3 give -1.
        if(result == 0){
            result = priority.compareTo(anotherPriority);
        }

        // Last key, in plain string order, so zip code "1000" sorts before "2000"; both zip codes
        // must be non-null when this step is reached.
        if(result == 0){
            String zipCode = this.getmAddressZipCode();
            String anotherZipCode = another.getmAddressZipCode();

            result = zipCode.compareTo(anotherZipCode);
        }

        return result;
    }

    @Override
    public ContentValues asContentValues() {
        ContentValues cv = new ContentValues();

        // The BaseEntity key goes under "Id" only when it holds visible text; a null or blank key
        // leaves that column out.
        if(!Utils.stringIsNullOrWhiteSpace(this.getKey())){
            cv.put("Id", this.getKey());
        }
        cv.put(ROUTE_ID, this.getRouteId());
        // The pattern hard-codes 00:00:00, so the time of day is dropped: a scheduled date at
        // 14:30 is written as midnight of the same day in the default time zone.
        cv.put(SCHEDULED_DATE, new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(this.getScheduledDate()));
        cv.put(RECURRENCE_PATTERN, this.getRecurrencePattern());
        cv.put(JOB, this.getmJob());
        cv.put(SEASON, this.getmSeason());
        cv.put(ADDRESS_ADDRESS_1, this.getmAddressAddress1());
        cv.put(ADDRESS_ADDRESS_2, this.getmAddressAddress2());
        cv.put(JOB_PICKUP_ADDRESS, this.getmJobPickupAddress());
        cv.put(CUSTOMER_CUSTOMER_NAME, this.getmCustomerName());
        // The zip code goes to the ZipCodeNew column, not ZipCode.
        cv.put(ADDRESS_ZIP_CODE_NEW, this.getmAddressZipCode());
        cv.put(ADDRESS_ADDR_NAME, this.getmAddressAddrName());
        cv.put(JOBPRIORITY, this.getmJobpriority());
        cv.put(ORDER_NO, this.getOrderNo());
        if (this.getVehicle()!=null)
            cv.put(VEHICLE,this.getVehicle());
        // Both id strings are put even when null, which stores an explicit null for each column.
        cv.put(USED_ROUTESCHEDULE_ID,this.getUsedUniqueScheduleId());
        cv.put(UNIQUE_SCHEDULE_ID,this.getUniqueScheduleId());
        // Booleans become the strings "1" and "0", so DELETED and FROMPOOL always get a value.
        if (this.isDeleted()){
            cv.put(DELETED, "1");
        }
        else {
            cv.put(DELETED, "0");
        }
        if (this.getVehicle()!=null)
            cv.put(VEHICLE, this.getVehicle());
        if (this.isIsfromPool()){
            cv.put(FROMPOOL, "1");
        }
        else {
            cv.put(FROMPOOL, "0");
        }
        // Unlike the id strings above, a null here puts no MOVED_FROM entry.
        if (this.getMovedFrom()!=null){
            cv.put(MOVED_FROM, this.getMovedFrom());
        }
        return cv;
    }
}
