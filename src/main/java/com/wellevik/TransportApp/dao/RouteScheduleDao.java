/*
 * Loads RouteSchedule rows from SQLite into RouteSchedule entities and answers lookups by date,
 * route, order number and unique schedule id. Each query method runs rawQuery on daoDatabase,
 * walks the cursor with moveToFirst and moveToNext, and passes every row to fromCursor. fromCursor
 * maps only the columns that cursor has, using indexes that initializeColumns caches for one
 * cursor at a time. It returns null when mapping throws, so callers drop null results.
 * getAllJobsForRoute also joins Job data, folds extra info into the note, filters by a sent-id map
 * and session, takes status and container number from job registrations, and sorts the result.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Route;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.UniqueScheduleIdSentManager;
import com.wellevik.TransportApp.model.ZipCode;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Maps RouteSchedule rows to entities. Column indexes are looked up from each cursor this
 * instance reads and reused for that cursor's later rows.
 */
public class RouteScheduleDao extends EntityDao<RouteSchedule> {

	/**
	 * The cursor the cached indexes were looked up from; another cursor looks them up again.
	 */
	private Cursor columnIndexesCursor;

	/**
	 * Each index is -1 when the current cursor lacks that column, so most reads in fromCursor are
	 * guarded by a check on it.
	 */
	private int idCol;
	private int routeCol;
	private int scheduledDateCol;
	private int jobCol;
	private int seasonCol;
	private int recurrencePatternCol;
	private int jobPriorityCol;
	private int jobCustomerCol;
	private int jobPickupAddressCol;
	private int jobNoteCol;
	private int jobJobTypeCol;
	private int jobNameCol;
	private int addressAddress1Col;
	private int addressAddress2Col;
	private int addressZipcodeCol;
	/**
	 * Index of the ZipCode column, read only when ZipCodeNew is absent or gives null.
	 */
	private int addressZipcodeFallbackCol;
	private int addressAddrNameCol;
	private int customerCustomerNameCol;
	private int addressIdCol;
	private int originCol;
	private int orderNoCol;
	private int uniqueScheduleIdCol;
	/**
	 * Index of UniqueRouteScheduleId; getAllJobsForRoute lists only schedules where this value is
	 * null.
	 */
	private int usedScheduleIdCol;
	private int orderTimeCol;
	private int extraInfoCol;
	private int deletedColumnIndex;
	private int fromPoolIndex;
	private int movedFromIndex;
	private int vehicleIndex;
	
	public RouteScheduleDao(SQLiteDatabase database, String tableName) {
		super(database, tableName);
	}

	@Override
	protected JSONObject asJSON(RouteSchedule entity) {
		return null;
	}

	@Override
	protected RouteSchedule fromCursor(Cursor cursor) {
		// tracePos records the last step reached, for the error log
		int tracePos = 0;
		// A new LogFile and a start entry are written for every row, so a mapped row produces two
		// log entries: this one and a success or error entry.
		LogFile logFile = new LogFile();
		EntryEvent entry = new EntryEvent("ReadRouteChedule", "Found", "Will read data", "", "");
		logFile.InsertToLogFile(entry);
		try {
			
			// Must run before any read, because the cached indexes belong to whichever cursor was
			// passed last.
			this.initializeColumns(cursor);
			
			RouteSchedule schedule = new RouteSchedule();
			tracePos = 1;
			
			// Id is read without a presence check; an id of 0 or below leaves the key null, and
			// callers that require getKey() != null then drop the row.
			if (cursor.getInt(idCol) > 0)
				schedule.setKey(Integer.toString(cursor.getInt(idCol)));
			tracePos = 2;
			
			if (cursor.getInt(routeCol) > 0)
				schedule.setRouteId(cursor.getInt(routeCol));
			tracePos = 3;
			
			
			// The text must match "yyyy-MM-dd HH:mm:ss"; a ParseException is caught below, so the
			// whole row comes back as null.
			if (cursor.getString(scheduledDateCol) != null) {
				schedule.setScheduledDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor
						.getString(scheduledDateCol)));
			}
			tracePos = 4;
			
			if (this.jobPriorityCol >= 0)
			{
				schedule.setmJobpriority(cursor.getInt(jobPriorityCol));
			}	
			
				
			tracePos = 5;
			
			if (cursor.getInt(recurrencePatternCol) > 0)
			{
				schedule.setRecurrencePattern(cursor.getInt(recurrencePatternCol));
			}	
			
				
			
			tracePos = 6;
			if (this.jobCol >= 0)
			{
				schedule.setmJob(cursor.getInt(jobCol));
			}
			
			tracePos = 7;
			if (this.seasonCol >= 0)
			{
				schedule.setmSeason(cursor.getInt(seasonCol));
			}
			
			tracePos = 8;
			if (this.jobCustomerCol >= 0)
			{
				schedule.setmJobCustomer(cursor.getInt(jobCustomerCol));
			}
			
			tracePos = 9;
			// The pickup address also seeds the address id, which a later AddrId column overrides
			// when the cursor has one.
			if (this.jobPickupAddressCol >= 0)
			{
				schedule.setmJobPickupAddress(cursor.getInt(jobPickupAddressCol));
				schedule.setmAddressId(cursor.getInt(jobPickupAddressCol));
			}			
			
			
			tracePos = 10;
			if (this.jobNoteCol >= 0)
			{
				
				String note = cursor.getString(jobNoteCol);
				
				// Null or empty notes become ""; any other note gets a label and a blank line in
				// front, which getAllJobsForRoute strips again when there is no extra info.
				if (note == null || note.equals("")) {
					schedule.setmJobNote("");				
				} else {
					schedule.setmJobNote("Bemærkning:\n\n" + note);				
				}
				
			}
			
			tracePos = 11;
			if (this.jobJobTypeCol >= 0)
			{
				schedule.setmJobJobType(cursor.getInt(jobJobTypeCol));
			}
			
			tracePos = 12;
			if (this.jobNameCol >= 0)
			{				
				schedule.setmJobName(cursor.getString(jobNameCol));
			}
			
			tracePos = 13;
			if (this.addressAddress1Col >= 0)
			{				
				schedule.setmAddressAddress1(cursor.getString(addressAddress1Col));
			}
			
			if (this.addressAddress2Col >= 0)
			{				
				schedule.setmAddressAddress2(cursor.getString(addressAddress2Col));
			}
			

			tracePos = 14;
			if (this.addressZipcodeCol >= 0)
			{				
				schedule.setmAddressZipCode(cursor.getString(addressZipcodeCol));
			}
			
			tracePos = 15;
			// ZipCodeNew wins; the ZipCode column is used only when ZipCodeNew is missing or null.
			if (schedule.getmAddressZipCode() == null)
			{
				
				if (this.addressZipcodeFallbackCol >= 0)
				{				
					schedule.setmAddressZipCode(cursor.getString(addressZipcodeFallbackCol));
				}
			}
			
			tracePos = 16;
			if (this.addressAddrNameCol >= 0)
			{				
				schedule.setmAddressAddrName(cursor.getString(addressAddrNameCol));
			}
			
			tracePos = 17;
			if (this.customerCustomerNameCol >= 0)
			{				
				schedule.setmCustomerName(cursor.getString(customerCustomerNameCol));
			}
			
			tracePos = 18;
			if (this.addressIdCol >= 0)
			{				
				schedule.setmAddressId(cursor.getInt(addressIdCol));
			}
			
			tracePos = 19;
			if (this.originCol >= 0)
			{				
				schedule.setOrigin(cursor.getInt(originCol));
			}
			
			
			tracePos = 20;
			if (this.orderNoCol >= 0)
			{				
				schedule.setOrderNo(cursor.getString(orderNoCol));
			}
			
			tracePos = 21;
			if (this.uniqueScheduleIdCol >= 0)
			{				
				schedule.setUniqueScheduleId(cursor.getString(uniqueScheduleIdCol));
			}
			
			tracePos = 22;
			if (this.usedScheduleIdCol >= 0)
			{				
				schedule.setUsedUniqueScheduleId(cursor.getString(usedScheduleIdCol));
			}
			
			tracePos = 23;
			
			// The test is > 0, so a column at index 0 counts as absent; order time ends up ""
			// rather than null whenever it is missing.
			if (this.orderTimeCol > 0)
			{				
				
				if (cursor.getString(orderTimeCol) != null) {
					schedule.setOrderTime(cursor.getString(orderTimeCol));
				} else {
					schedule.setOrderTime("");
				}
			} else {
				schedule.setOrderTime("");
			}
			
			
			tracePos = 24;
			// Same > 0 test as order time; when it fails, extra info is not set by this method at
			// all.
			if (this.extraInfoCol > 0)
			{				
				
				String extraInfo = cursor.getString(extraInfoCol); 
				
				// When the customer URL contains the checked substring, a non-empty value gets a
				// one-line "Containertype:" prefix; otherwise it gets a label plus a blank line.
				// Both branches turn null or empty into "".
				if (Utils.getCustomerUrl().contains("vindekilde")) {
					if (extraInfo == null)
						schedule.setExtraInfo("");
					else
					{
						if ( !extraInfo.equals("")) {
							schedule.setExtraInfo("Containertype:" + extraInfo);	
						} else {
							schedule.setExtraInfo("");
						}
					}					
				} else {
					if ( extraInfo != null && !extraInfo.equals("")) {
						schedule.setExtraInfo("Ekstra adresse info:\n\n" + extraInfo);
					} else {
						schedule.setExtraInfo("");
					}
				}
				
			}
			
			// Deleted defaults to false and only the exact text "1" sets it; "0", "true" or null
			// leave it false.
			schedule.setDeleted(false);		

			
			if (this.deletedColumnIndex >= 0) {
				
				String result = cursor.getString(deletedColumnIndex);
				
				if (result != null)
				{
					tracePos = 25;
					if (result.equals("1")) {
						schedule.setDeleted(true);
					}
				}
			} 
			
			// A null FromPool value leaves the flag untouched; any non-null value other than "1"
			// sets it to false.
			if (this.fromPoolIndex >= 0) {
				
				String result = cursor.getString(fromPoolIndex);
				
				if (result != null)
				{
					schedule.setIsfromPool(false);
					if (result.equals("1")) {
						schedule.setIsfromPool(true);
					}
				}
			} 
			
			if (this.movedFromIndex >= 0) {
				schedule.setMovedFrom(cursor.getString(movedFromIndex));
			} 
			
			if (this.vehicleIndex >= 0) {
				schedule.setVehicle(cursor.getString(vehicleIndex));
			} 
			
			tracePos = 26;

			
			entry = new EntryEvent("ReadRouteChedule", "Found", schedule.getUniqueScheduleId(), "" + tracePos, "");
			logFile.InsertToLogFile(entry);
			
			return schedule;
		} catch (Exception ex)
		{
			// Any exception is logged with its text, the last tracePos reached and the Deleted
			// column index, and the method then returns null.
			entry = new EntryEvent("ReadRouteChedule", "Error", ex.toString(), "" + tracePos, "" + deletedColumnIndex);
			logFile.InsertToLogFile(entry);
		}
		return null;
	}


/**
 * Reads the first 16 bytes as two big-endian longs, most significant half first; fewer than 16
 * bytes makes getLong throw BufferUnderflowException.
 */
public static UUID asUuid(byte[] bytes)
{
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    long high = bb.getLong();
    long low = bb.getLong();
    return new UUID(high, low);
}	
	
	
	/**
	 * Cursors are compared by reference, so each new query's cursor gets fresh indexes. This
	 * matters because the queries select different column sets: the joined query in
	 * getAllJobsForRoute has Job columns that select * does not.
	 */
	private void initializeColumns(Cursor cursor) {
		if (cursor != this.columnIndexesCursor) {
			idCol = cursor.getColumnIndex("Id");
			routeCol = cursor.getColumnIndex("Route");
			scheduledDateCol = cursor.getColumnIndex("ScheduledDate");
			jobPriorityCol = cursor.getColumnIndex("JobPriority");
			recurrencePatternCol = cursor.getColumnIndex("RecurrencePattern");
			jobCol = cursor.getColumnIndex("Job");
			seasonCol = cursor.getColumnIndex("Season");
			jobCustomerCol = cursor.getColumnIndex("Customer");
			jobPickupAddressCol = cursor.getColumnIndex("PickupAddress");
			jobNoteCol = cursor.getColumnIndex("Note");
			jobJobTypeCol = cursor.getColumnIndex("JobType");
			jobNameCol = cursor.getColumnIndex("Name");
			addressAddress1Col = cursor.getColumnIndex("Address1");
			addressAddress2Col = cursor.getColumnIndex("Address2");
			addressZipcodeCol = cursor.getColumnIndex("ZipCodeNew");
			addressZipcodeFallbackCol = cursor.getColumnIndex("ZipCode");
			addressAddrNameCol = cursor.getColumnIndex("AddrName");
			customerCustomerNameCol = cursor.getColumnIndex("CustomerName");
			addressIdCol = cursor.getColumnIndex("AddrId");
			originCol = cursor.getColumnIndex("Origin");
			orderNoCol = cursor.getColumnIndex("OrderNo");
			uniqueScheduleIdCol = cursor.getColumnIndex("UniqueScheduleId");
			usedScheduleIdCol = cursor.getColumnIndex("UniqueRouteScheduleId");
			orderTimeCol = cursor.getColumnIndex("OrderTime");
			extraInfoCol = cursor.getColumnIndex("ExtraInfo");
			deletedColumnIndex = cursor.getColumnIndex("Deleted");
			fromPoolIndex = cursor.getColumnIndex("FromPool");
			movedFromIndex = cursor.getColumnIndex("MovedFrom");
			vehicleIndex = cursor.getColumnIndex("Vehicle");
			
			
			columnIndexesCursor = cursor;
		}
	}
	
	
	/**
	 * Returns every day from start to end inclusive, each as "yyyy-MM-dd 00:00:00"; for example, a
	 * start one day before the end gives two entries. A start after the end gives an empty list.
	 */
	private List<String> getDates(String startDateString, String endDateString) {
		List<String> dates = new ArrayList<String>();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	    Date startDate = null;
	    Date endDate = null;
	    // A parse failure is swallowed and leaves the Date null before setTime is called.
	    try {
	    	startDate = df.parse(startDateString);
	    	endDate = df.parse(endDateString);
	    } catch (Exception ex) {
	    	
	    }	  
	    
	    Calendar start = Calendar.getInstance();
	    start.setTime(startDate);
	    Calendar end = Calendar.getInstance();
	    end.setTime(endDate);

	    while (!start.after(end)) {
	        Date targetDay = start.getTime();
	        dates.add(df.format(targetDay) + " 00:00:00");
	        start.add(Calendar.DATE, 1);
	    }
	    
	    return dates;
	}
	
	/**
	 * Returns unique schedule ids not yet in uniqueIdSent for schedules dated on or before
	 * fromDateString, or on or before toDateString when loadUntilLastDayOfSession is true. Only
	 * selectedRoutesArray's size is used here, not its values.
	 */
	public List<String> getAllUniqueScheduleIdsForSession(String fromDateString, String toDateString, String[] selectedRoutesArray, 
			HashMap<String, UniqueScheduleIdSentManager> uniqueIdSent, boolean loadUntilLastDayOfSession)
	{
		List<String> uniqueIds = new ArrayList<String>();
		
		List<String> allDatesInBetween = getDates(fromDateString, toDateString);		
		List<Object> allDatesAndRoutes = new ArrayList<Object>();

		for ( int i = 0; i < allDatesInBetween.size(); i++){
			String date = allDatesInBetween.get(i);
			allDatesAndRoutes.add(date);
		}
		
		
		for ( int i = 0; i < selectedRoutesArray.length; i++){
			String route = selectedRoutesArray[i];
			allDatesAndRoutes.add(route);
		}


		
		String[] array = allDatesAndRoutes.toArray(new String[allDatesAndRoutes.size()]);
			
		
		String query;
		
		query = "select * from RouteSchedule where ScheduledDate <= ?";

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 00);
		cal.set(Calendar.MINUTE, 00);
		cal.set(Calendar.SECOND, 00);
		cal.set(Calendar.MILLISECOND, 00);
		Date today = cal.getTime();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	    Date startDate = null;
	    Date endDate = null;
	    try {
	    	startDate = df.parse(fromDateString);
	    	endDate = df.parse(toDateString);
	    } catch (Exception ex) {
	    	
	    }

		if (this.daoDatabase != null) {
			// ScheduledDate is compared as text; this orders correctly because the stored format
			// is fixed-width and starts with the year.
			Cursor cursor = this.daoDatabase.rawQuery(query, new String[] { toDateString + " 00:00:00" });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						RouteSchedule schedule = this.fromCursor(cursor);
						if (schedule != null && schedule.getKey() != null) {
							if (!uniqueIdSent.containsKey(schedule.getUniqueScheduleId())) {
								
								Date scheduleDate = schedule.getScheduledDate();
								
								// Both session bounds parse to local midnight, so a schedule at
								// 00:00:00 on the bound day is kept, while one later that same day
								// is not.
								if (loadUntilLastDayOfSession == false) {
									if (startDate != null && (scheduleDate.before(startDate) | (scheduleDate.equals(startDate))))
									{
										uniqueIds.add(schedule.getUniqueScheduleId());
									}
								} else {
									if (startDate != null && (scheduleDate.before(endDate) | scheduleDate.equals(endDate))) {
										uniqueIds.add(schedule.getUniqueScheduleId());
									}
								}
								
								
								
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}		
		
		return uniqueIds;
	}
	
	public HashMap<Integer, RouteSchedule> getAllJobsForRoute(Route route, Calendar chosenDate, HashMap<String, UniqueScheduleIdSentManager> uniqueIdMap, String sessionId) {

		HashMap<Integer, RouteSchedule> allRouteSchedules = new HashMap<Integer, RouteSchedule>();
		if (route != null) {
			
			Date today = Calendar.getInstance().getTime();
			
			if (chosenDate != null) {
				today = chosenDate.getTime();
			}
			// Formats the chosen day, or today when chosenDate is null, as a midnight timestamp
			// that must equal ScheduledDate exactly.
			String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(today) + " 00:00:00";
			
			List<RouteSchedule> routes = new ArrayList<RouteSchedule>();

			if (this.daoDatabase != null) {
				// The left outer join keeps schedules that have no Job row. Job.DisplayName is
				// aliased to CustomerName so fromCursor picks it up, and rows come ordered by
				// JobPriority, then OrderNo.
				Cursor cursor = this.daoDatabase.rawQuery("select distinct RouteSchedule.*, Job.Id as JobId, Job.Customer, Job.Origin, Job.PickupAddress as PickupAddress, Job.Note, Job.JobType, Job.DisplayName  as CustomerName, Job.OrderTime, Job.ExtraInfo from RouteSchedule left outer join Job on RouteSchedule.Job = Job.Id where RouteSchedule.ScheduledDate =? and RouteSchedule.Route =? order by RouteSchedule.JobPriority, RouteSchedule.OrderNo asc",
						new String[] { currentDate, route.getKey() });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							RouteSchedule schedule = this.fromCursor(cursor);
							
							// When Address1 is present, the zip is replaced by the one
							// getCityForZip returns; the text sent is whatever getmAddressZipCode
							// yields, concatenated onto "".
							if (schedule != null && schedule.getmAddressAddress1() != null) {
								ZipCodeDao zipDao = DaoFactory.getInstance().getZipCodeDao();
								ZipCode zipCode = zipDao.getCityForZip("" + schedule.getmAddressZipCode()); 
								if (zipCode != null) {
									schedule.setmAddressZipCode(zipCode.getZipCode());
								}								
							}

							if (schedule != null && schedule.getKey() != null) {
								schedule.setEnabled(false);
								
								// Status 1 is provisional; further down it is replaced by the job
								// registration's status, or by 2 when there is no registration.
								schedule.setStatus(1);
								
								// Extra info is appended to the note on a new line; with no extra
								// info the note label is removed, leaving just the note text or
								// "".
								if ( !schedule.getExtraInfo().equals("")) {
									schedule.setmJobNote(schedule.getmJobNote() + "\n" + schedule
											.getExtraInfo());
								} else {
									schedule.setmJobNote(schedule.getmJobNote().replace("Bemærkning:\n\n", ""));
								}
								
				
								if (schedule.getmJobNote() != null)
								{
									// A trimmed note of more than two lines is flagged as too
									// large.
									if (Utils.countLines(schedule.getmJobNote().trim()) > 2) {
										schedule.setTextTooLarge(true);
									} else {
										schedule.setTextTooLarge(false);
									}
								} else {
									schedule.setTextTooLarge(false);
								}
								
								// Only schedules with a null UniqueRouteScheduleId are listed.
								// Among those, an id already in uniqueIdMap is kept only when its
								// entry's session id equals sessionId.
								if (schedule.getUsedUniqueScheduleId() == null) {
									if (!uniqueIdMap.containsKey(schedule.getUniqueScheduleId())) {
										routes.add(schedule);
									} else {
										UniqueScheduleIdSentManager sentManager = uniqueIdMap.get(schedule.getUniqueScheduleId());
										if (sentManager != null)
										{
											if (sentManager.getSessionId().equals(sessionId)) {
												routes.add(schedule);
											}
										}
									}
								}
								
								// The job registration is looked up for every keyed schedule,
								// including ones not added to routes.
								RouteScheduleJobRegDao jobRegDao = DaoFactory.getInstance()
										.getRouteScheduleJobRegDao();

								RouteScheduleJobReg jobReg = jobRegDao.getJobRegByRouteSchedule(schedule);

								if (jobReg != null) {
									schedule.setStatus(jobReg.getStatus());
								} else
								{
									schedule.setStatus(2);
								}


							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
			
			for (RouteSchedule schedule : routes) {

				RouteScheduleJobRegDao jobRegDao = DaoFactory.getInstance().getRouteScheduleJobRegDao();
				
				RouteScheduleJobReg jobReg = jobRegDao.getJobRegByRouteSchedule(schedule);
	
				if (jobReg != null) {
					schedule.setJobResult(jobReg.getJobResult());
					
					// Result 3 sets status 4 on both the schedule and the registration and saves
					// the registration. Result -1 gives 2 and result 5 gives 5, but in both cases
					// a registration status of 6 takes precedence. Other results keep the status
					// set in the first pass.
					if (jobReg.getResult() == 3) {
						
						schedule.setStatus(4);
						jobReg.setStatus(4);	
						DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(jobReg);
						
					} else if (jobReg.getResult() == -1) {
						schedule.setStatus(2);
						
						if (jobReg.getStatus() == 6) {
							schedule.setStatus(6);			
						}
					} else if (jobReg.getResult() == 5) {

						schedule.setStatus(5);
						
						if (jobReg.getStatus() == 6) {
							schedule.setStatus(6);			
						}
						
					}
					
					if (jobReg.getContainerNumber() != null) {
						schedule.setContainerNo(jobReg.getContainerNumber());
					}					
				}					
			}
			
			// Ordering comes from RouteSchedule's natural ordering; the map keys are then
			// positions 0 to n-1 in that order.
			Collections.sort(routes);

			int position = 0;
			
			for (RouteSchedule schedule : routes) {
				allRouteSchedules.put(position, schedule);
				position++;
			}

		}
		
		LogFile logFile = new LogFile();
		EntryEvent entry = new EntryEvent("Found orders", "" + allRouteSchedules.size(), "", "", "");
		logFile.InsertToLogFile(entry);
				
		return allRouteSchedules;
	}

	public List<RouteSchedule> getAllRouteScheduleForDate(Date chosenDate) {

		List<RouteSchedule> allRouteSchedules = new ArrayList<RouteSchedule>();
		
			String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(chosenDate) + " 00:00:00";
			
			if (this.daoDatabase != null) {
				// Grouping by Route and ScheduledDate on one exact date yields one row per route
				// for that day.
				Cursor cursor = this.daoDatabase.rawQuery("select * from RouteSchedule where ScheduledDate = ? group by Route, ScheduledDate",
						new String[] { currentDate });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							RouteSchedule schedule = this.fromCursor(cursor);
							if (schedule != null) {
								allRouteSchedules.add(schedule);
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
	
		return allRouteSchedules;
	}


	public RouteSchedule getRouteScheduleByRouteAndOrderId(String orderNo, String scheduledDate, String routeSchedule) {

		
		List<RouteSchedule> allRouteSchedules = new ArrayList<RouteSchedule>();

		if (this.daoDatabase != null) {
			// Rows come newest Id first, and a row is kept only when
			// getRegistrationsByRouteSchedule returns null for its unique id. The result is
			// therefore the highest-Id kept row, or null. scheduledDate must match the stored text
			// exactly.
			Cursor cursor = this.daoDatabase.rawQuery("select * from RouteSchedule where OrderNo = ? and  ScheduledDate = ? and  Route = ? order by Id Desc",
					new String[] { orderNo, scheduledDate, routeSchedule });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						RouteSchedule schedule = this.fromCursor(cursor);
						if (schedule != null) {
							RegistrationSentRelationDao dao = DaoFactory.getInstance().getRegistrationSentRelationDao();
							if (dao.getRegistrationsByRouteSchedule("" + schedule.getUniqueScheduleId()) == null) {
								allRouteSchedules.add(schedule);
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		
		if (allRouteSchedules.size() > 0) {
			return allRouteSchedules.get(0);
		}
		
		return null;
	}	
	
	public boolean getRouteScheduleByIdAndUniqueId(String id, String uniqueId) {

		
		List<RouteSchedule> allRouteSchedules = new ArrayList<RouteSchedule>();

		if (this.daoDatabase != null) {
			Cursor cursor = this.daoDatabase.rawQuery("select * from RouteSchedule where Id = ? and  UniqueScheduleId = ?",
					new String[] { id, uniqueId });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						RouteSchedule schedule = this.fromCursor(cursor);
						if (schedule != null) {
							allRouteSchedules.add(schedule);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		
		// True only when at least one matching row maps without error; rows whose mapping throws
		// do not count.
		if (allRouteSchedules.size() > 0) {
			return true;
		}
		
		return false;
	}		
	
	public RouteSchedule getRouteScheduleByUniqueId(String uniqueId) {

		
		List<RouteSchedule> allRouteSchedules = new ArrayList<RouteSchedule>();

		if (this.daoDatabase != null) {
			Cursor cursor = this.daoDatabase.rawQuery("select * from RouteSchedule where UniqueScheduleId = ?",
					new String[] { uniqueId });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						RouteSchedule schedule = this.fromCursor(cursor);
						if (schedule != null) {
							// The cursor is closed before the early return, since the close after
							// the loop is skipped on this path.
							cursor.close();
							return schedule;
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		
		return null;
	}		
	
	
}
