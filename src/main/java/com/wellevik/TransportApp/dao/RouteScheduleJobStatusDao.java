/*
 * Stores route-schedule job status rows in SQLite, reads them back as RouteScheduleJobStatus
 * objects and turns them into JSON. fromCursor maps one row using column indexes that
 * InitializeColumns looks up from the first cursor it is given. InsertC writes the timestamp as
 * text in the model's shared date format, and fromCursor parses that same text back.
 * checkIfStartExsist and getLastStatus both pick the newest row for a registration GUID by
 * ordering on that stored TimeStamp value.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.RouteScheduleJobStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RouteScheduleJobStatusDao extends EntityDao<RouteScheduleJobStatus> {
    /**
     * Cursor column indexes filled by InitializeColumns; getColumnIndex gives -1 for a missing
     * column, and fromCursor then skips that field.
     */
    private int idCol, routeScheduleJobCol, vehicleCol, employeeCol, actionTypeCol
            , timeStampCol, longitudeCol, latitudeCol, regGuidCol, statusGuidCol;
    private int orderNoCol,routeScheduleUniqueIdCol;

    /**
     * Set to true after the first lookup and not cleared anywhere here, so the indexes taken from
     * the first cursor are reused for every later cursor.
     */
    private boolean mColumnsInitialized = false;

    public RouteScheduleJobStatusDao(SQLiteDatabase database, String table) {
        super(database, table);
    }

    @Override
    protected JSONObject asJSON(RouteScheduleJobStatus entity) {
        JSONObject object = new JSONObject();
        try {
            // Wraps the epoch milliseconds in a /Date(...)/ string with a fixed offset suffix; for
            // example, getTime() of 1500 gives "/Date(1500+0200)/". If this line throws, no field
            // has been put yet, so the object returned is empty.
            String time ="/Date("+String.valueOf(entity.getTimeStamp().getTime()) + "+0200)/";
            object.put("InternId", entity.getKey());
            object.put("TimeStamp",time);
            object.put("Employee",entity.getEmployee());
            object.put("RouteScheduleJob", entity.getRouteScheduleJob());
            object.put("ActionType",entity.getActionType());
            object.put("RegGuid",entity.getRegGuid());
            object.put("OrderNo",entity.getOrderNo());
            object.put("Latitude",entity.getLatitude());
            object.put("Longitude",entity.getLongitude());
            object.put("Vehicle",entity.getVehicle());
            object.put("RouteScheduleUniqueId",entity.getRouteScheduleUniqeId());

        } catch (Exception ex) {

        }
        // Any fields put before an exception stay in the object, because the catch does nothing
        // and execution falls through to this return.
        return object;
    }

    @Override
    protected RouteScheduleJobStatus fromCursor(Cursor cursor) {
        try {
            // The column lookup runs only once per DAO instance, on the first cursor passed in.
            if (!mColumnsInitialized)
                InitializeColumns(cursor);

            RouteScheduleJobStatus status = new RouteScheduleJobStatus();

            // Each field is set only when its column is present (index >= 0), so a query that
            // omits a column leaves that field at the model's default.
            if(idCol >= 0)
                status.setKey(cursor.getString(idCol));

            if (routeScheduleJobCol >= 0)
                status.setRouteScheduleJob(cursor.getInt(routeScheduleJobCol));

            if (vehicleCol >= 0)
                status.setVehicle(cursor.getInt(vehicleCol));

            if (employeeCol >= 0)
                status.setEmployee(cursor.getInt(employeeCol));

            if (actionTypeCol >= 0)
                status.setActionType(cursor.getInt(actionTypeCol));

            if (timeStampCol >= 0){
                String ds = cursor.getString(timeStampCol);
                // Parses with the same format InsertC uses to write the value; text that fails to
                // parse sends control to the catch, and the whole row becomes null.
                Date d = RouteScheduleJobStatus.getDateFormat().parse(ds);
                status.setTimeStamp(d);
            }

            if (longitudeCol >= 0)
                status.setLongitude(cursor.getDouble(longitudeCol));

            if (latitudeCol >= 0)
                status.setLatitude(cursor.getDouble(latitudeCol));

            if (regGuidCol >= 0)
                status.setRegGuid(cursor.getString(regGuidCol));

            if (statusGuidCol >= 0)
                status.setStatusGuid(cursor.getString(statusGuidCol));

            if (orderNoCol >= 0)
                status.setOrderNo(cursor.getString(orderNoCol));
            if(routeScheduleUniqueIdCol >= 0)
                status.setRouteScheduleUniqeId(cursor.getString(routeScheduleUniqueIdCol));

            return status;

        }
        catch(Exception ex){
            // Callers get null for any row that fails to map, so they must check the result before
            // using it.
            return null;
        }
    }


    /**
     * Maps each column name to its index; the unique-id column comes from the model's constant,
     * while the other names are literals.
     */
    private void InitializeColumns(Cursor cursor) {
        this.idCol = cursor.getColumnIndex("_id");
        this.routeScheduleJobCol = cursor.getColumnIndex("RouteScheduleJob");
        this.vehicleCol = cursor.getColumnIndex("Vehicle");
        this.employeeCol = cursor.getColumnIndex("Employee");
        this.actionTypeCol = cursor.getColumnIndex("ActionType");
        this.timeStampCol = cursor.getColumnIndex("TimeStamp");
        this.longitudeCol = cursor.getColumnIndex("Longitude");
        this.latitudeCol = cursor.getColumnIndex("Latitude");
        this.regGuidCol = cursor.getColumnIndex("RegGuid");
        this.orderNoCol = cursor.getColumnIndex("OrderNo");
        this.statusGuidCol = cursor.getColumnIndex("StatusGuid");
        this.routeScheduleUniqueIdCol = cursor.getColumnIndex(RouteScheduleJobStatus.ROUTE_SCHEDULE_UNIQE_ID);

        mColumnsInitialized = true;
    }



    /**
     * Inserts one status row and returns the new row id from insertOrThrow; it returns 0 when
     * there is no database or when any step throws, and the exception is written to the log file.
     */
    public long InsertC(RouteScheduleJobStatus jobStatus) {
        long rv     = 0;

        try {
            // inserta el status de la ruta
            if (daoDatabase != null) {
                ContentValues values = new ContentValues();
                values.put("RouteScheduleJob", jobStatus.getRouteScheduleJob());
                values.put("Vehicle", jobStatus.getVehicle());
                values.put("Employee", jobStatus.getEmployee());
                values.put("ActionType", jobStatus.getActionType());
                values.put("Latitude", jobStatus.getLatitude());
                values.put("Longitude", jobStatus.getLongitude());
                values.put("RegGuid", jobStatus.getRegGuid());
                values.put("StatusGuid",jobStatus.getStatusGuid());
                values.put("OrderNo", jobStatus.getOrderNo());
                values.put("UniqueRouteScheduleId",jobStatus.getRouteScheduleUniqeId());

                Date timeStamp =  jobStatus.getTimeStamp();
                // Stores the timestamp as formatted text so that fromCursor can parse it and the
                // lookups can order by TimeStamp.
                values.put("TimeStamp", RouteScheduleJobStatus.getDateFormat().format(timeStamp));




                if (daoDatabase != null)
                    rv = daoDatabase.insertOrThrow(this.tableName, null, values);


                String regGuid = jobStatus.getRegGuid();
                // The table name is written into this query rather than taken from tableName.
                String strsql = "SELECT * FROM RouteScheduleJobStatus WHERE RegGuid= ?";


                // String.valueOf on a null RegGuid binds the text "null", so this query would then
                // match only rows whose RegGuid holds that text.
                Cursor cur = daoDatabase.rawQuery(strsql, new String[]{String.valueOf(regGuid)});
                if(cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            jobStatus = fromCursor(cur);
                        } while(cur.moveToNext());

                    }
                    cur.close();
                }
            }
        }
        catch(Exception ex){
            LogFile.InsertToLogFile(new EntryEvent("InsertC(RouteScheduleJobStatus jobStatus)","was here","",ex.toString(),""));

        }
        return rv;
    }


    /**
     * Returns the newest status matching both RegGuid and OrderNo, or null when no row matches.
     * Every matching row is mapped, and the first one is kept; with DESC order that is the row
     * with the latest TimeStamp, or null if that row failed to map.
     */
    public RouteScheduleJobStatus checkIfStartExsist(String OrderNo , String RegGuid) {

        RouteScheduleJobStatus jobStatus = null;
        List<RouteScheduleJobStatus> list = new ArrayList<>();
        if(daoDatabase != null) {
           String strsql = "select * from RouteScheduleJobStatus WHERE RegGuid = ? and OrderNo=? order by TimeStamp DESC";

            // The arguments bind in placeholder order: RegGuid first, then OrderNo.
            Cursor cur = daoDatabase.rawQuery(strsql, new String[]{RegGuid,OrderNo});

            if (cur != null) {

                if (cur.moveToFirst()) {
                    do {
                        jobStatus = fromCursor(cur);
                        list.add(jobStatus);
                    } while (cur.moveToNext());

                }
                cur.close();

            }
        }

        if(list != null && list.size()>0){
            jobStatus = list.get(0) ;
        }

        return jobStatus;
    }


    /**
     * Returns the newest status for this RegGuid alone, because OrderNo is not used in the query.
     * LIMIT 1 means the loop maps at most one row, and the result is null when no row matches.
     */
    public RouteScheduleJobStatus getLastStatus(String OrderNo , String RegGuid) {
        RouteScheduleJobStatus jobStatus = null;
        List<RouteScheduleJobStatus> list = new ArrayList<>();
        if(daoDatabase != null) {

            String strsql = "SELECT * FROM RouteScheduleJobStatus WHERE RegGuid= ? order by TimeStamp DESC  LIMIT 1";

            Cursor cur = daoDatabase.rawQuery(strsql, new String[]{String.valueOf(RegGuid)});

            if (cur != null) {

                if (cur.moveToFirst()) {
                    do {
                        jobStatus = fromCursor(cur);

                    } while (cur.moveToNext());

                }
                cur.close();

            }
        }
        return jobStatus;
    }


    /**
     * Deletes the row whose _id equals statusid and returns true if any row was removed. Only when
     * that delete throws does it retry, matching the same value against RouteScheduleJob instead.
     */
    public boolean deleteById(String statusid){
        int res = 0;
        try{
            if(daoDatabase != null)
                res = daoDatabase.delete(tableName, "_id =?", new String[] { statusid });
        }
        catch(Exception ex){
            if(daoDatabase != null)
                res = daoDatabase.delete(tableName, "RouteScheduleJob =?", new String[] { statusid });
        }
        return res > 0;
    }
}
