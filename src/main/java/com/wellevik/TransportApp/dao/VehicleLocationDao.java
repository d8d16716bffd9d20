/*
 * Saves longitude/latitude positions for a vehicle and employee in the DAO's table and reads them
 * back. insertVehicleLocation writes a row with the date as "yyyy-MM-dd HH:mm:ss" text, the same
 * pattern that fromCursor parses. deleteById removes a row by _id, and asJSON converts a location
 * into a JSON object. Column positions for fromCursor are found once from the first cursor and
 * cached.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.VehicleLocation;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class VehicleLocationDao extends EntityDao<VehicleLocation> {

    private int idCol;
    private int vehicleCol;
    private int employeeCol;
    private int longitudeCol;
    private int latitudeCol;
    private int dateCol;
    private boolean columnIndexesInitialized;

    public VehicleLocationDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    @Override
    protected JSONObject asJSON(VehicleLocation item) {
        JSONObject obj = new JSONObject();

        try {
            // The date becomes "/Date(millis+0200)/"; for example, 5000 ms gives
            // "/Date(5000+0200)/". A null date throws before any put, and the method returns an
            // empty object.
            String date="/Date("+String.valueOf(item.getDate().getTime())+"+0200)/";
            obj.put("Date",date);
            obj.put("Employee",item.getEmployee());
            obj.put("Id",item.getId());
            obj.put("Latitude",item.getLatitude());
            obj.put("Longitude",item.getLongitude());
            obj.put("Vehicle",item.getVehicle());

        } catch (Exception e) {
        }

        return obj;
    }

    @Override
    protected VehicleLocation fromCursor(Cursor cursor) {
        try {
            initializeColumns(cursor);
            VehicleLocation vehicleLocation = new VehicleLocation();

            if(idCol >= 0)
                vehicleLocation.setId(cursor.getInt(idCol));

            if(vehicleCol >= 0)
                vehicleLocation.setVehicle(cursor.getInt(vehicleCol));

            if(employeeCol >= 0)
                vehicleLocation.setEmployee(cursor.getInt(employeeCol));

            if(longitudeCol >= 0)
                vehicleLocation.setLongitude(cursor.getDouble(longitudeCol));

            if(latitudeCol >= 0)
                vehicleLocation.setLatitude(cursor.getDouble(latitudeCol));

            // Text that does not fit the insert's date pattern makes parse throw. The catch below
            // then discards the whole location and returns null rather than an object without a
            // date.
            if(dateCol >= 0)
                vehicleLocation.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(dateCol)));


            return vehicleLocation;
        } catch (Exception e) {
            e.toString();
            return null;
        }
    }
    public long insertVehicleLocation(VehicleLocation location )
    {
        // Stays 0 when nothing is inserted: no database, a null location or date, or a failed
        // insert whose exception is caught below.
        long rowId=0;
        try
        {


            if(daoDatabase!=null)
            {
                ContentValues values= new ContentValues();
                values.put("Vehicle", location.getVehicle());
                values.put("Employee", location.getEmployee());
                values.put("Longitude", location.getLongitude());
                values.put("Latitude", location.getLatitude());
                String date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(location.getDate());
                values.put("Date",date) ;
                if(daoDatabase!=null)
                {
                    // The _id column is not supplied, and the row id returned by the insert is
                    // passed back to the caller.
                    rowId=daoDatabase.insertOrThrow(this.tableName,null,values);
                }


            }
        }
        catch (Exception e)
        {
            e.toString();
        }
        return  rowId;
    }

    public boolean deleteById(String vehicleLocationId) {
        int res=0;
        if(daoDatabase!=null)
        {
            // True only when at least one row had that _id. With no database, nothing is deleted
            // and the result is false.
            res= daoDatabase.delete(tableName,"_id =?", new String[] { vehicleLocationId });
        }
        return res>0;
    }

    private void initializeColumns(Cursor c) {
        if (!columnIndexesInitialized) {
            idCol = c.getColumnIndex("_id");
            vehicleCol = c.getColumnIndex("Vehicle");
            employeeCol = c.getColumnIndex("Employee");
            longitudeCol = c.getColumnIndex("Longitude");
            latitudeCol = c.getColumnIndex("Latitude");
            dateCol = c.getColumnIndex("Date");
            columnIndexesInitialized = true;
        }
    }
}
