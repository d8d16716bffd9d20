/*
 * Represents a route with a name, a recurrence value and a route schedule id. asContentValues
 * writes all four values, key included, with no null checks. The recurrence field is stored in the
 * RecurrencePattern column.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;

import com.wellevik.TransportApp.Interface.IWritableEntity;

/** Backing class for the table Route **/
@SuppressWarnings("serial")
public final class Route extends BaseEntity implements IWritableEntity {

	public static final String TABLE_NAME = "Route";
	public static final String NAME = "Name";
	public static final String ROUTESCHEDULE_ID = "RouteScheduleId";
	public static final String RECURRENCEPATTERN = "RecurrencePattern";
	public static final String ROUTERECURRENCE = "RouteRecurrence";
	
	private int routeSchedule;
	
	public int getRouteSchedule() {
		return routeSchedule;
	}
	public void setRouteSchedule(int routeSchedule) {
		this.routeSchedule = routeSchedule;
	}
	
	private String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private int recurrence;

	public int getRecurrence() {
		return recurrence;
	}

	public void setRecurrence(int recurrence) {
		this.recurrence = recurrence;
	}
	
	@Override
	public ContentValues asContentValues() {
		ContentValues values = new ContentValues();

		// Key and name are put even when null, so writing this map sets those columns to null
		// rather than leaving them out.
		values.put("Id", this.getKey());
		values.put(NAME, this.getName());
		values.put(RECURRENCEPATTERN, this.getRecurrence());
		values.put(ROUTESCHEDULE_ID, this.getRouteSchedule());
		
		return values;
	}
}
