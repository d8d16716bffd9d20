/*
 * Records one attempt to send a registration: which job registration (a UUID) and which route
 * schedule it belongs to, when it was sent, the status code, a file path, an error text and a
 * numeric timestamp. asContentValues turns that state into a ContentValues and skips the optional
 * parts that are unset. Status and timestamp are always written, so a fresh object writes status 0
 * and timestamp 0.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;

import com.wellevik.TransportApp.Interface.IWritableEntity;
import com.wellevik.TransportApp.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("serial")
public class RegistrationSentRelation extends BaseEntity implements IWritableEntity {

	public static final String TABLE_NAME = "RegistrationSentRelation";

	public static final String SENT_DATE = "Sent";
	public static final String ROUTE_SCHEDULE_JOB_REG = "RouteScheduleJobReg";
	public static final String ROUTE_SCHEDULE = "RouteSchedule";
	public static final String TIME_STAMP = "timeStamp";
	public static final String FILENAME = "File";
	public static final String STATUS = "Status";
	public static final String ERROR = "Error";
	
	/**
	 * These are the numeric status values for the STATUS column; the errors are negative and the
	 * rest positive. They are static but not final, so any code can reassign them.
	 */
	public static int NOT_SENT_CODE = -1;
	public static int ERROR_SENT_CODE = -2;
	public static int CANCELED_CODE = -3;
	public static int READY__CODE = 3;
	public static int OK_SENT_CODE = 4;
	public static int CANCELLED_READY_CODE = 5;
	public static int CANCELLED_SENT_CODE = 6;
	
	private UUID routeScheduleJobRegGuid;
	private Date sentDate;
	private int status;
	private String filePath;
	private String error;
	private int routeSchedule;
	private long timeStamp;
	

	public long getTimeStamp() {
		return this.timeStamp;
	}

	public void setTimeStamp(long date) {
		this.timeStamp = date;
	}

	public int getRouteSchedule() {
		return routeSchedule;
	}

	public void setRouteSchedule(int routeSchedule) {
		this.routeSchedule = routeSchedule;
	}
	
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public UUID getRouteScheduleJobRegGuid() {
		return routeScheduleJobRegGuid;
	}

	public void setRouteScheduleJobRegGuid(UUID routeScheduleJobRegGuid) {
		this.routeScheduleJobRegGuid = routeScheduleJobRegGuid;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
		
	@Override
	public ContentValues asContentValues() {
		ContentValues values = new ContentValues();
		
		// The key goes in under "_id", unlike the "Id" used in the other entities. It is added
		// only when it is not null, empty or whitespace.
		if (!Utils.stringIsNullOrWhiteSpace(this.getKey())) {
			values.put("_id", this.getKey());
		}

		if(this.getRouteScheduleJobRegGuid() != null){
			// The UUID is stored in its text form, the 36-character hyphenated string that
			// toString returns.
			values.put(ROUTE_SCHEDULE_JOB_REG, this.getRouteScheduleJobRegGuid().toString());
		}
		
		if(this.getSentDate() != null){
			// The sent date is written as text in the pattern year-month-day hour:minute:second,
			// zero-padded with a 24-hour clock, using the device's default time zone. A new
			// formatter is made on each call.
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			values.put(SENT_DATE, sdfDate.format(this.getSentDate()));
		}
		
		values.put(STATUS, this.getStatus());

		if(this.getFilePath() != null){
			values.put(FILENAME, this.getFilePath());
		}
		
		if(this.getError() != null){
			values.put(ERROR, this.getError());
		}
		
		// ROUTE_SCHEDULE is written only for positive values, so 0, the default, and negative
		// values leave the column out.
		if(this.getRouteSchedule() > 0){
			values.put(ROUTE_SCHEDULE, this.getRouteSchedule());
		}
		
		values.put(TIME_STAMP, this.getTimeStamp());
		
		return values;
	}
}
