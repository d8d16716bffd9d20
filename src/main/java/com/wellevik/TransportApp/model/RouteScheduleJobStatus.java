/*
 * Holds one status event for a route schedule job: the employee and vehicle, the action type, the
 * position as latitude and longitude, and the time. The class also holds the column-name constants
 * of the RouteScheduleJobStatus table. Nothing in the class writes to a database; it only carries
 * values, and the constants give the column names. The schedule identifier, regGuid and statusGuid
 * are kept as plain Strings, while job, employee, vehicle and action type are ints. getDateFormat
 * supplies one shared formatter with the same pattern the other entities here use for their date
 * columns.
 */
package com.wellevik.TransportApp.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * RouteScheduleJobStatus keeps order states
 *
 *
 */
public class RouteScheduleJobStatus extends BaseEntity  {

    /**
     * TABLE_NAME
     */
    public static final String TABLE_NAME = "RouteScheduleJobStatus";

    /**
     * Column for the schedule identifier held in routeScheduleUniqeId; the spelling differs
     * between field and column, so use this constant.
     */
    public static final String ROUTE_SCHEDULE_UNIQE_ID = "UniqueRouteScheduleId";

    /**
     * RegGuid
     *
     */
    public static final String REG_GUID = "RegGuid";

    /**
     * RouteScheduleJob
     */
    public static final String ROUTE_SCHEDULE_JOB = "RouteScheduleJob";

    /**
     * Order number
     */
    public static final String ORDER_NO = "OrderNo";

    /*
    *Status guid
    */
    public static final String STATUS_GUID = "StatusGuid";
    /*
    *Employee
    */
    public static final String EMPLOYEE = "Employee";
    /**
     * Vehicle
     */
    public static final String VEHICLE = "Vehicle";

    /**
     * TimeStamp
     */
    public static final String TIME_STAMP = "TimeStamp";

    /**
     * ActionType
     */
    public static final String ACTION_TYPE = "ActionType";

    /**
     * Longitude
     */
    public static final String LONGITUDE = "Longitude";

    /**
     * Latitude
     */
    public static final String LATITUDE = "Latitude";

    /**
     * Schedule identifier
     */
    private String routeScheduleUniqeId;

    /**
     * RegGuid
     */
    private String regGuid;

    /**
     * Status guid
     */
    private String statusGuid;

    /**
     * OrderNo
     */
    private String orderNo;

    /**
     * TimeStamp
     */
    private Date timeStamp;

    /**
     * Employee
     */
    private int employee;

    /**
     * RouteScheduleJob
     */
    private int routeScheduleJob;

    /**
     * Vehicle
     */
    private int vehicle;

    /**
     * ActionType
     */
    private int actionType;

    /*
    *Longitude
     */
    private double longitude;

    /*
     *Latitude
     */
    private double latitude;

    /**
     * mDateFormat
     */
    private static SimpleDateFormat mDateFormat;

    /**
     * Schedule identifier
     *
     * @return
     */
    public String getRouteScheduleUniqeId() {
        return routeScheduleUniqeId;
    }

    /**
     * Schedule identifier
     *
     * @param routeScheduleUniqeId
     */
    public void setRouteScheduleUniqeId(String routeScheduleUniqeId) {
        this.routeScheduleUniqeId = routeScheduleUniqeId;
    }

    /**
     * OrderNo
     *
     * @return
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * OrderNo
     *
     * @param orderNo
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Status guid
     *
     * @return
     */
    public String getStatusGuid() {
        return statusGuid;
    }

    /**
     * Status guid
     *
     * @param statusGuid
     */
    public void setStatusGuid(String statusGuid) {
        this.statusGuid = statusGuid;
    }

    /**
     * Vehicle
     *
     * @return
     */
    public int getVehicle() {
        return vehicle;
    }

    /**
     * Vehicle
     *
     * @param vehicle
     */
    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * TimeStamp
     *
     * @return
     */
    public Date getTimeStamp() {
        // The Date is returned as it is held; getDateFormat gives the matching text pattern when a
        // string form is needed.
        return timeStamp;
    }

    /**
     * TimeStamp
     *
     * @param timeStamp
     */
    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * RouteScheduleJob
     *
     * @return
     */
    public int getRouteScheduleJob() {
        // An int job reference, separate from the String schedule identifier in
        // routeScheduleUniqeId.
        return routeScheduleJob;
    }

    /**
     * RouteScheduleJob
     *
     * @param routeScheduleJob
     */
    public void setRouteScheduleJob(int routeScheduleJob) {
        this.routeScheduleJob = routeScheduleJob;
    }

    /**
     * RegGuid
     *
     * @return
     */
    public String getRegGuid() {
        return regGuid;
    }

    /**
     * RegGuid
     *
     * @param regGuid
     */
    public void setRegGuid(String regGuid) {
        // regGuid is a String here, while the attachment entity holds the same kind of value as a
        // UUID; this setter does no parsing or format check, so any text is accepted.
        this.regGuid = regGuid;
    }

    /**
     * Longitude
     *
     * @return
     */
    public double getLongitude() {
        // Both coordinates default to 0.0 when never set, so a position of 0,0 cannot be told
        // apart from a missing one.
        return longitude;
    }

    /**
     * Longitude
     *
     * @param longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    /**
     * Employee
     *
     * @return
     */
    public int getEmployee() {
        return employee;
    }

    /**
     * Employee
     *
     * @param employee
     */
    public void setEmployee(int employee) {
        this.employee = employee;
    }

    /**
     * ActionType
     *
     * @return
     */
    public int getActionType() {
        // actionType is a plain int with no values defined in this class; an unset instance holds
        // 0.
        return actionType;
    }

    /**
     * ActionType
     *
     * @param actionType
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Latitude
     * @return
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Latitude
     * @param latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * mDateFormat
     *
     * @return
     */
    public static SimpleDateFormat getDateFormat() {

        // The formatter is created on the first call and reused after that. Because the field is
        // static, every caller shares this one instance, so changing its pattern or time zone
        // changes it for all callers.
        if (mDateFormat == null) {
            // The pattern gives a four-digit year, then month and day, then 24-hour hours, minutes
            // and seconds, each in two digits. HH rather than hh means an afternoon hour appears
            // as 13 to 23.
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return mDateFormat;
    }

}
