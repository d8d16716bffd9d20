/*
 * Reads routes from SQLite and turns each query row into a Route. It can list the routes scheduled
 * for a vehicle on a calendar day, or resolve a route key from a route name or id. Each query
 * method runs a parameterized rawQuery on daoDatabase and walks the cursor, passing every row to
 * fromCursor. fromCursor reuses column indexes cached per cursor by initializeColumns. Cursors are
 * closed after iteration, and when daoDatabase is null an empty result is returned.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellevik.TransportApp.model.Route;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RouteDao extends EntityDao<Route> {
    public RouteDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    @Override
    protected Route fromCursor(Cursor c) {
        try {
            // Indexes are shared fields, so they must match this cursor before any column is read.
            initializeColumns(c);
            Route returnRow = new Route();
            returnRow.setKey(Integer.toString(c.getInt(idCol)));
            // A null Name leaves the Route's name unset rather than storing null.
            if (c.getString(nameCol) != null) {
                returnRow.setName(c.getString(nameCol));
            }
            // getColumnIndex gives -1 for columns the query did not select. For example, the
            // Route.* queries in getRoutesForVehicle have no RouteRecurrence or RouteScheduleId
            // alias, so both fields are skipped.
            if (recurrencePatternCol >= 0) {
                // Only a positive recurrence is stored; zero leaves the Route's own default.
                if (c.getInt(recurrencePatternCol) > 0) {
                    returnRow.setRecurrence(c.getInt(recurrencePatternCol));
                }
            }
            if (routeScheduleIdCol >= 0) {
                returnRow.setRouteSchedule(c.getInt(routeScheduleIdCol));
            }
            return returnRow;
        } catch (Exception ex) {
            // Any failure while reading the row is logged and turns into null, which every caller
            // here skips.
            Log.e("SqlException", ex.toString());
            return null;
        }
    }

    /**
     * The cursor whose indexes are currently cached, compared by reference rather than by content.
     */
    private Cursor columnIndexesCursor;

    private int idCol;
    private int nameCol;
    private int recurrencePatternCol;
    private int routeScheduleIdCol;

    /**
     * Indexes are looked up again whenever fromCursor is given another cursor, and reused for the
     * later rows of the same cursor.
     */
    private void initializeColumns(Cursor c) {
        if (c != columnIndexesCursor) {
            idCol = c.getColumnIndex("Id");
            nameCol = c.getColumnIndex("Name");
            recurrencePatternCol = c.getColumnIndex("RouteRecurrence");
            routeScheduleIdCol = c.getColumnIndex("RouteScheduleId");
            columnIndexesCursor = c;
        }
    }

    @Override
    protected JSONObject asJSON(Route entity) {
        return null;
    }

    /**
     * Returns routes keyed 0, 1, 2… in row order; a null calendar means today. If the second of
     * three rows fails to convert, the keys are 0 and 1.
     */
    public HashMap<Integer, Route> getAllRoutesForVehicle (String vehicleKey, Calendar calendar) {
        int routeCounter = 0;
        HashMap<Integer, Route> routeCollection = new HashMap<Integer, Route>();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        Date actualDate = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(actualDate);

        // ScheduledDate is matched as exact text, so only schedules stored at midnight of that day
        // are found.
        String routeScheduleDate = dateString + " 00:00:00";

        Cursor cursor;
        if (daoDatabase != null) {
            // Grouping by RouteSchedule.Route yields one row per route even when the vehicle has
            // several schedules for it that day.
            cursor = daoDatabase.rawQuery("select distinct RouteSchedule.Id as RouteScheduleId, Route.Id, Route.Name, Route.RecurrencePattern as RouteRecurrence from RouteSchedule " +
                    "left outer join Route on Routeschedule.Route = Route.Id " +
                    "where RouteSchedule.ScheduledDate = ? and RouteSchedule.Vehicle=? " +
                    "group by RouteSchedule.Route", new String[] { routeScheduleDate,
                    "" + vehicleKey });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Route route = fromCursor(cursor);
                        if (route != null) {
                            // The counter advances only for converted rows, keeping keys
                            // contiguous.
                            routeCollection.put(routeCounter++, route);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return routeCollection;
    }

    /**
     * Returns the key of a route whose Name equals routeKey, else whose Id equals it. The result
     * is an empty string when neither matches or there is no database.
     */
    public String getRoutesForVehicle(String routeKey) {
        Cursor cursor;
        String returnValue = "";
        if (daoDatabase != null) {
            cursor = daoDatabase.rawQuery("select distinct Route.* from Route " +
                    "where Route.Name = ?  ", new String[] { routeKey + "" });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Route route = fromCursor(cursor);
                        if (route != null) {
                            // Each matching row overwrites the result, so with duplicate names the
                            // last row returned wins.
                            returnValue = route.getKey();
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // No route with that name; look the value up as a route id instead
            if (returnValue.length() == 0) {
                cursor = daoDatabase.rawQuery("select distinct Route.* from Route " +
                        "where Route.Id = ?  ", new String[] { routeKey + "" });
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            Route route = fromCursor(cursor);
                            if (route != null) {
                                returnValue = route.getKey();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
        return returnValue;
    }

    /**
     * Runs the same vehicle-and-day query as getAllRoutesForVehicle but returns the routes as a
     * list in row order.
     */
    public List<Route> getRoutesListForVehicle (int vehicleKey, Calendar calendar) {
        List<Route> routes = new ArrayList<>();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        Date actualDate = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(actualDate);

        String routeScheduleDate = dateString + " 00:00:00";

        Cursor cursor;
        if (daoDatabase != null) {
            cursor = daoDatabase.rawQuery("select distinct RouteSchedule.Id as RouteScheduleId, Route.Id, Route.Name, Route.RecurrencePattern as RouteRecurrence from RouteSchedule " +
                    "left outer join Route on Routeschedule.Route = Route.Id " +
                    "where RouteSchedule.ScheduledDate = ? and RouteSchedule.Vehicle = ? " +
                    "group by RouteSchedule.Route", new String[] { routeScheduleDate,
                    vehicleKey + "" });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Route route = fromCursor(cursor);
                        if (route != null) {
                            routes.add(route);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return routes;
    }
}
