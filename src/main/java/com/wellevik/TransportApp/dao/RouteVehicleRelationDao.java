/*
 * Reads route-to-vehicle assignments from SQLite and returns them for a vehicle, either all of
 * them or only those active on a given day. fromCursor maps one row, using column indexes found on
 * its first call and reused afterwards. Both queries go through fromCursor and skip rows it
 * returns as null. asJSON returns null, so these relations have no JSON form here.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.DateHelpers;
import com.wellevik.TransportApp.model.RouteVehicleRelation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RouteVehicleRelationDao extends EntityDao<RouteVehicleRelation> {

	private int idCol, routeCol, vehicleCol, routeStartDateCol, routeEndDateCol;
	/**
	 * False until the first initializeColumns call; nothing here sets it back, so a single
	 * instance keeps the first cursor's column layout.
	 */
	private boolean columnIndexesInitialized;

	public RouteVehicleRelationDao(SQLiteDatabase database, String table) {
		super(database, table);
	}

	@Override
	protected JSONObject asJSON(RouteVehicleRelation entity) {

		return null;
	}

	@Override
	protected RouteVehicleRelation fromCursor(Cursor cursor) {
		try {
			RouteVehicleRelation relation;

			initializeColumns(cursor);

			// Create relation object
			relation = new RouteVehicleRelation();

			// Id, route and vehicle are copied only when positive, so 0 or a negative value leaves
			// the model's default. The key is stored as decimal text; for example, id 7 becomes
			// "7".
			if (cursor.getInt(idCol) > 0)
				relation.setKey(Integer.toString(cursor.getInt(idCol)));

			if (cursor.getInt(routeCol) > 0)
				relation.setRouteId(cursor.getInt(routeCol));

			if (cursor.getInt(vehicleCol) > 0)
				relation.setVehicleId(cursor.getInt(vehicleCol));

			// Set the start date object
			if(cursor.getString(routeStartDateCol) != null)
				relation.setRouteStartDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(routeStartDateCol)));

            // Each date is parsed with a new "yyyy-MM-dd HH:mm:ss" format. A NULL column leaves
            // the date unset, while text in any other shape throws and makes the whole row null.
            if(cursor.getString(routeEndDateCol) != null)
                relation.setRouteEndDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(routeEndDateCol)));

			return relation;
		} catch (Exception ex) {
			return null;
		}
	}

	private void initializeColumns(Cursor cursor) {

		if (!columnIndexesInitialized) {
            idCol = cursor.getColumnIndex("Id");
			routeCol = cursor.getColumnIndex("Route");
			vehicleCol = cursor.getColumnIndex("Vehicle");
			routeStartDateCol = cursor.getColumnIndex("StartDate");
			routeEndDateCol = cursor.getColumnIndex("EndDate");

			columnIndexesInitialized = true;
		}

	}

	/**
	 * Returns the route id of every mapped row for this vehicle as a string, with no date check;
	 * for example, route 12 becomes "12". The list is empty, not null, when there is no database
	 * or no row matches.
	 */
	public List<String> getAllRouteIdForVehicle(String vehicle) {
		List<String> result = new ArrayList<String>();

		if (daoDatabase != null){
			String selectQuery = "select * from RouteVehicleRelation where Vehicle = ?";
			Cursor cursor = daoDatabase.rawQuery(selectQuery, new String[] { vehicle});

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						RouteVehicleRelation relation = fromCursor(cursor);
						if (relation != null) {
							result.add(relation.getRouteId() + "");
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return result;
	}

    /**
     * Keeps relations active on the given day, comparing only dates because each side is first set
     * to midnight. The start must be null or on or before the day, and the end must be null or on
     * or after it. For example, a relation that ends on the given day is kept, while one that
     * starts the day after is dropped even if it has no end.
     */
    public List<RouteVehicleRelation> getAllRouteVehicleRelationForVehicleAndDate(int vehicleId, Date date) {
        List<RouteVehicleRelation> result = new ArrayList<RouteVehicleRelation>();

        if (daoDatabase != null){
            String selectQuery = "select * from RouteVehicleRelation where Vehicle = ?";
            // The vehicle id is bound as decimal text, for example 5 as "5".
            Cursor cursor = daoDatabase.rawQuery(selectQuery, new String[]{Integer.toString(vehicleId)});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        RouteVehicleRelation relation = fromCursor(cursor);
                        if (relation != null) {
                           // The missing-start branch checks only the end date; the else-if below
                           // handles relations that have a start date.
                           if(relation.getRouteStartDate() == null)
                            {
                                if(relation.getRouteEndDate() == null)
                                    result.add(relation);//если роут без даты начала и без даты конца то возвращаем его
                                else if (DateHelpers.setTimeToMidnight(relation.getRouteEndDate()).after(DateHelpers.setTimeToMidnight(date)) ||
                                        DateHelpers.setTimeToMidnight(relation.getRouteEndDate()).equals(DateHelpers.setTimeToMidnight(date)))
                                    result.add(relation);// если роут без даты начала и дата конца больше или равна текущей то добавляем его
                            }
                            else if (DateHelpers.setTimeToMidnight(relation.getRouteStartDate()).before(DateHelpers.setTimeToMidnight(date)) ||
                                     DateHelpers.setTimeToMidnight(relation.getRouteStartDate()).equals(DateHelpers.setTimeToMidnight(date))){//если роут с датой начала, то проверяем вместе с датой конца

                                // A relation with a start date passes only if its end date is
                                // absent or not before the given day.
                                if(relation.getRouteEndDate() != null){//если у позиции есть дата конца
                                    if (DateHelpers.setTimeToMidnight(relation.getRouteEndDate()).after(DateHelpers.setTimeToMidnight(date)) ||
                                        DateHelpers.setTimeToMidnight(relation.getRouteEndDate()).equals(DateHelpers.setTimeToMidnight(date)))
                                         result.add(relation);//если дата конца больше или равна текущей
                                }
                                else
                                    result.add(relation); // если дата конца нет, то добавляем
                            }



                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return result;
    }

}
