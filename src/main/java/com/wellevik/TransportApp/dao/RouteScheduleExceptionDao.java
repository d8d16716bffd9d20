/*
 * Ties RouteScheduleException entities to their table through EntityDao, handing the database and
 * table name to the superclass; fromCursor and asJSON both return null.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.RouteScheduleException;

import org.json.JSONObject;

public class RouteScheduleExceptionDao extends EntityDao<RouteScheduleException> {

	public static final String TABLE_NAME = "RouteScheduleException";
	
	public RouteScheduleExceptionDao(SQLiteDatabase database, String tableName) {
		super(database, tableName);
	}

	@Override
	protected RouteScheduleException fromCursor(Cursor cursor) {
		return null;
	}

	@Override
	protected JSONObject asJSON(RouteScheduleException entity) {
		return null;
	}
	

}
