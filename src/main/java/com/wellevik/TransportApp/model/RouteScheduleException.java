/*
 * Names the RouteScheduleException table and inherits everything else from BaseEntity.
 */
package com.wellevik.TransportApp.model;

public final class RouteScheduleException extends BaseEntity{

	public static final String TABLE_NAME = "RouteScheduleException";
	
}
