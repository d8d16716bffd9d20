/*
 * Records one registration against a scheduled route job, such as its times, status, coordinates,
 * employee and result. It converts that record into ContentValues for storage and into an Android
 * Parcel for handing it between components. asContentValues treats 0 or null as unset for most
 * fields and skips them, but always writes result, coordinates and status. writeToParcel flattens
 * chosen fields into a 16-entry string array, and the Parcel constructor reads that array back by
 * position; CREATOR links that constructor to Android's Parcelable handling. The two paths cover
 * different fields, so a parcelled copy carries less than asContentValues would write.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.wellevik.TransportApp.Interface.IWritableEntity;
import com.wellevik.TransportApp.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class RouteScheduleJobReg extends BaseEntity implements IWritableEntity, Parcelable {

    public static final String TABLE_NAME = "RouteScheduleJobReg";
    /**
     * Status codes for the status field; STATUS_CODE_OPEN is -1, so the default 0 of a new
     * instance matches none of these codes.
     */
    public static final int REQUEST_NEW_TIME = 4;
    public static final int STATUS_CODE_STARTED = 1;
    public static final int STATUS_CODE_UPDATED = 2;
    public static final int STATUS_CODE_CLOSED = 3;
    public static final int STATUS_CODE_OPEN = -1;
    public static final int STATUS_CANCELLED = 5;
    public static final int STATUS_PARKED = 6;
    /**
     * Keys under which asContentValues stores each field.
     */
    public static final String END_TIME = "EndTime";
    public static final String START_TIME = "StartTime";
    public static final String STATUS = "Status";
    public static final String UNIQUE_ROUTESCHEDULE = "uniqueRouteScheduleId";
    public static final String EMPLOYEE = "Employee";
    public static final String RESULT = "Result";
    public static final String NOTE = "Note";
    public static final String REG_DATE = "RegDate";
    public static final String REG_GUID = "RegGuid";
    public static final String LONGITUDE = "Longitude";
    public static final String LATTITUDE = "Lattitude";
    public static final String ROUTE_SCHEDULE_ROUTE = "RouteScheduleRoute";
    public static final String ROUTE_SCHEDULE_SCHEDULED_DATE = "RouteScheduleScheduledDate";
    public static final String ROUTE_SCHEDULE_JOB = "RouteScheduleJob";
    public static final String VEHICLE = "Vehicle";
    public static final String JOB_RESULT = "JobResult";
    public static final String ORDE_NO = "OrderNo";
    public static final String LOGIN_SESSION = "loginsession";
    public static final String CONTAINER_NUMBER = "Container";
    public static final String CANCEL_STATE_STRING = "REMOVE";

    public static final String PARCELABLE_KEY = "routeschedulejobregparcelkey";


    private Date startTime;
    private Date endTime;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status;
    private int routeScheduleJob;
    /**
     * Vehicle, employee, routeScheduleJob and routescheduleRoute treat 0 or any negative value as
     * unset, and asContentValues omits them then.
     */
    private int vehicle;
    private double lattitude;
    private double longitude;
    private int employee;
    private int result;
    private String note;
    private Date regDate;
    /**
     * Stored as its string form and rebuilt with UUID.fromString when unparcelled.
     */
    private UUID regGuid;
    private String jobResult;
    private String orderNo;
    private String containerNumber;
    private String logInSession;
    /**
     * Links this registration to a schedule's unique id string; after a parcel round trip a null
     * comes back as the empty string.
     */
    private String uniqueRouteScheduleId;

    public RouteScheduleJobReg () {
        super();
    }

    public String getUniqueRouteScheduleId() {
        return uniqueRouteScheduleId;
    }

    public void setUniqueRouteScheduleId(String uid) {
        this.uniqueRouteScheduleId = uid;
    }

    public String getLogInSession() {
        return logInSession;
    }

    public void setLogInSession(String logInSession) {
        this.logInSession = logInSession;
    }

    public String getContainerNumber() {
        return containerNumber;
    }

    public void setContainerNumber(String containerNumber) {
        this.containerNumber = containerNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getJobResult() {
        return jobResult;
    }

    public void setJobResult(String jobResult) {
        this.jobResult = jobResult;
    }

    public int getEmployee() {
        return employee;
    }

    public void setEmployee(int employee) {
        this.employee = employee;
    }

    public double getLattitude() {
        return lattitude;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    public UUID getRegGuid() {
        return regGuid;
    }

    public void setRegGuid(UUID regGuid) {
        this.regGuid = regGuid;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getRouteScheduleJob() {
        return routeScheduleJob;
    }

    public void setRouteScheduleJob(int routeScheduleJob) {
        this.routeScheduleJob = routeScheduleJob;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    private int routescheduleRoute;

    public int getRoutescheduleRoute() {
        return routescheduleRoute;
    }

    public void setRoutescheduleRoute(int routescheduleRoute) {
        this.routescheduleRoute = routescheduleRoute;
    }

    private Date routeScheduleScheduledDate;

    public Date getRouteScheduleScheduledDate() {
        return routeScheduleScheduledDate;
    }

    public void setRouteScheduleScheduledDate(Date routeScheduleScheduledDate) {
        this.routeScheduleScheduledDate = routeScheduleScheduledDate;
    }

    @Override
    public ContentValues asContentValues() {

        ContentValues cv = new ContentValues();

        // The key goes under "_id" here, not "Id" as in RouteSchedule, and only when it is neither
        // null nor blank.
        if(!Utils.stringIsNullOrWhiteSpace(this.getKey())){
            cv.put("_id", this.getKey());
        }

        // Ids of 0 or less are left out: a fresh instance with routeScheduleJob 0 adds no
        // RouteScheduleJob entry.
        if(this.getRouteScheduleJob() > 0){
            cv.put(ROUTE_SCHEDULE_JOB, this.getRouteScheduleJob());
        }

        if(this.getVehicle() > 0){
            cv.put(VEHICLE, this.getVehicle());
        }

        if(this.getEmployee() > 0){
            cv.put(EMPLOYEE, this.getEmployee());
        }

        // Result, longitude, latitude and status are put unconditionally, so their zero defaults
        // are stored too.
        cv.put(RESULT, this.getResult());

        if(this.getNote() != null){
            cv.put(NOTE, this.getNote());
        }

        if(this.getRegDate() != null){
            // Keeps the full date and time, unlike the midnight-only pattern in
            // RouteSchedule.asContentValues.
            cv.put(REG_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.getRegDate()));
        }

        if(this.getRegGuid() != null){
            cv.put(REG_GUID, this.getRegGuid().toString());
        }

        cv.put(LONGITUDE, this.getLongitude());

        cv.put(LATTITUDE, this.getLattitude());

        if(this.getRoutescheduleRoute() > 0){
            cv.put(ROUTE_SCHEDULE_ROUTE, this.getRoutescheduleRoute());
        }

        if(this.getRouteScheduleScheduledDate() != null){
            cv.put(ROUTE_SCHEDULE_SCHEDULED_DATE
                    , new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.getRouteScheduleScheduledDate()));
        }
        if (this.getJobResult()!=null){
            cv.put(JOB_RESULT, this.getJobResult());
        }
        if (this.getOrderNo()!=null){
            cv.put(ORDE_NO,this.getOrderNo());
        }

        // Each remaining string or date field is skipped when null, so none of them ever puts an
        // explicit null.
        if (containerNumber!=null) {
            cv.put(CONTAINER_NUMBER, this.getContainerNumber());
        }

        if (logInSession!=null){
            cv.put(LOGIN_SESSION, this.getLogInSession());
        }
        if (uniqueRouteScheduleId!=null){
            cv.put(UNIQUE_ROUTESCHEDULE,this.getUniqueRouteScheduleId());
        }

        // A new instance stores status 0 here unless setStatus was called first.
        cv.put(STATUS, this.getStatus());

        if (startTime !=null){
            cv.put(START_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.getStartTime()));
        }

        if (endTime !=null){
            cv.put(END_TIME,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.getEndTime()));
        }

        return cv;

    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the parcel holds no special objects such as file
        // descriptors.
        return 0;
    }

    /**
     * Array position is the only key for each value, and the Parcel constructor reads them back by
     * index. Status, start time and end time are not written. Entries 7 and 11 are always empty, so
     * regDate and routeScheduleScheduledDate do not cross the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Numbers become text through +"", so a latitude of 12.5 becomes "12.5". Entries 0 to 5
        // and 10 are therefore never null, while the string fields may be.
        String[] arr = new String[]{
                this.routeScheduleJob+"",
                this.vehicle+"",
                this.lattitude+"",
                this.longitude+"",
                this.employee+"",
                this.result+"",
                this.note,
                "",
                this.regGuid!=null?this.regGuid.toString():null,
                this.jobResult,
                this.routescheduleRoute+"",
                "",
                this.containerNumber,
                this.orderNo,
                this.logInSession,
                this.uniqueRouteScheduleId
        };

        dest.writeStringArray(arr);
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the Parcel constructor, and
     * newArray to size arrays of instances.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public RouteScheduleJobReg createFromParcel(Parcel source) {
            return new RouteScheduleJobReg(source);
        }

        @Override
        public RouteScheduleJobReg[] newArray(int size) {
            return new RouteScheduleJobReg[size];
        }
    };

    public RouteScheduleJobReg(Parcel src){

        // The length must match the 16 entries writeToParcel writes; adding a field means growing
        // both arrays and keeping every index aligned.
        String[] arr = new String[16];
        src.readStringArray(arr);

        // Numeric entries are parsed back, and a null entry would give 0.
        this.routeScheduleJob = arr[0] == null?0:Integer.parseInt(arr[0]);
        this.vehicle = arr[1] == null?0:Integer.parseInt(arr[1]);
        this.lattitude = arr[2] == null?0:Double.parseDouble(arr[2]);
        this.longitude = arr[3] == null?0:Double.parseDouble(arr[3]);
        this.employee = arr[4] == null?0:Integer.parseInt(arr[4]);
        this.result = arr[5] == null?0:Integer.parseInt(arr[5]);
        // note and jobResult keep null as null, while entries 12 to 15 turn null into the empty
        // string, so a null container number comes back as "".
        this.note = arr[6];
        // Status, start time and end time are not read either, so an unparcelled instance has
        // status 0 and both times null.
        this.regDate = null;
        this.regGuid = arr[8] == null?null:UUID.fromString(arr[8]);
        this.jobResult = arr[9];
        this.routescheduleRoute = arr[10] == null?0:Integer.parseInt(arr[10]);
        this.routeScheduleScheduledDate = null;
        this.containerNumber = arr[12]!=null?arr[12]:"";
        this.orderNo = arr[13]!=null?arr[13]:"";
        this.logInSession = arr[14]!=null?arr[14]:"";
        this.uniqueRouteScheduleId = arr[15]!=null?arr[15]:"";
    }

}
