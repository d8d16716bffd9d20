/*
 * Turns work-day records into SQLite rows, back into WorkDayData models, and into JSON for
 * sending. Reads go through fromCursor, which caches column indexes in the instance on first use,
 * so every cursor passed to one DAO must share the same column layout. Writes and lookups use the
 * inherited daoDatabase and tableName and return 0, false or null when the database is null or a
 * call fails. asJSON pulls in order numbers and registration ids from two other DAOs, but only for
 * records of the END type.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.model.WorkDayData;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkDayDataDao extends EntityDao<WorkDayData> {
    private int idCol, dateCol, datePreciseCol, typeCol, pauseCol, vehicleCol, logInSessionCol;
    private boolean columnIndexesInitialized;

    public WorkDayDataDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    /**
     * Builds the upload form of a record. Any exception, such as a date that does not parse, is
     * swallowed, so the caller gets whatever keys were added before the failure.
     */
    @Override
    protected JSONObject asJSON(WorkDayData model) {
        final JSONObject json = new JSONObject();
        try{
            // New formatters on each call; they parse in the device's default time zone, but the
            // output always carries the fixed suffix +0200.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatterFullDate = new SimpleDateFormat("yyyy-MM-dd");
            // Only the day part is parsed, so for "2020-01-15" getTime gives midnight of that day
            // in milliseconds, e.g. 1579046400000, and dDate becomes "/Date(1579046400000+0200)/".
            String date = String.valueOf(formatterFullDate.parse(model.getDate()).getTime());
            String datePrecise = "/Date(" + formatter.parse(model.getDatePrecise()).getTime() + "+0200)/";
            String dDate = "/Date(" + date + "+0200)/";
            json.put("InternId", model.getKey());
            json.put("Date", dDate);
            json.put("DatePrecise", datePrecise);
            json.put("Vehicle",  model.getVehicle());
            json.put("Type",  model.getType());
            json.put("Pause", model.getPause());
            json.put("LogInSession", model.getLogInSession());
            json.put("IsWeek", model.isWeek());
            // Only END records carry the session's unique schedule order numbers and registration
            // UUIDs, both looked up by the record's login session.
            if(model.getType() == WorkDayData.END){
                List<String> listOrderNum = DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().getAllUniqueScheduleForSession(model.getLogInSession());
                List<String> listRegs = DaoFactory.getInstance().getRouteScheduleJobRegDao().getRegUUIDsForSessionId(model.getLogInSession());
                JSONArray jsOrderNumArray = new JSONArray(listOrderNum);
                JSONArray jsRegArray = new JSONArray(listRegs);
                json.put("OrderNumbers", jsOrderNumArray);
                json.put("RegGUIs", jsRegArray);
            }
            // Reads the current user from preferences twice; a null user name is sent as the
            // literal "not found".
            if(Utils.getCurrentUserFromPreference().getUserName() != null){
                json.put("UserId", Utils.getCurrentUserFromPreference().getUserName());
            }
            else{
                json.put("UserId", "not found");
            }

            json.put("AppVersion", Utils.getVersionAndBuild());
        }
        catch (Exception ex){
        }
        return json;
    }

    /**
     * Maps the current cursor row to a model, or returns null if any read throws.
     */
    @Override
    protected WorkDayData fromCursor(Cursor cursor) {
        WorkDayData data;
        try {
            initializeColumns(cursor);
            data = new WorkDayData();
            // getColumnIndex gives -1 for an absent column, so each field is set only when its
            // column is in the result.
            if (idCol >= 0)
                data.setKey(cursor.getString(idCol));
            if (dateCol >= 0)
                data.setDate(cursor.getString(dateCol));
            if (datePreciseCol >= 0)
                data.setDatePrecise(cursor.getString(datePreciseCol));
            if(pauseCol >= 0)
                data.setPause(cursor.getInt(pauseCol));
            if(vehicleCol >= 0)
                data.setVehicle(cursor.getInt((vehicleCol)));
            if(typeCol >= 0)
                data.setType(cursor.getInt(typeCol));
            if(logInSessionCol >= 0)
                data.setLogInSession(cursor.getString(logInSessionCol));
        } catch (Exception ex) {
            data = null;
        }
        return data;
    }

    /**
     * Runs once per DAO instance; after that the stored indexes are reused even if a later cursor
     * has other columns.
     */
    private void initializeColumns(Cursor cursor) {
        if (!columnIndexesInitialized) {
            idCol = cursor.getColumnIndex("_id");
            dateCol = cursor.getColumnIndex("date");
            datePreciseCol = cursor.getColumnIndex("dateprecise");
            typeCol = cursor.getColumnIndex("type");
            pauseCol = cursor.getColumnIndex("pause");
            vehicleCol = cursor.getColumnIndex("vehicle");
            logInSessionCol = cursor.getColumnIndex("loginsession");
            columnIndexesInitialized = true;
        }
    }

    /**
     * Returns true only when at least one row with that _id was deleted, and false when the
     * database is null.
     */
    public boolean deleteById(String id){
        int retValue = 0;
        if(daoDatabase != null){
            retValue = daoDatabase.delete(tableName, "_id =?", new String[]{id});
        }
        return  retValue > 0;
    }

    /**
     * Maps every row of the given type and login session and returns the last one. Returns null
     * when there are no rows or on any error.
     */
    public WorkDayData getByLoginSession(String loginSessionId, int type){
        WorkDayData workDayData = null;
        try {
            if(daoDatabase != null){
                // The type is passed as its decimal string; each row is mapped in turn and only
                // the last survives the loop.
                Cursor cursor = daoDatabase.rawQuery("Select * from WorkDayDate where type = ? and loginsession = ?", new String[]{"" + type, loginSessionId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        workDayData = fromCursor(cursor);
                    }while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex){
        }

        return workDayData;
    }

    /**
     * True when at least one row has exactly this date string and type; false when none match, the
     * database is null or the query throws.
     */
    public boolean ExistsForToday(String currentDate, int currentType){
        boolean retIsDateForDay = false;
        try{
            if(daoDatabase != null){
               Cursor cursor = daoDatabase.rawQuery("Select * from WorkDayDate where date = ? and type = ?", new String[]{currentDate, "" + currentType});
               if (cursor != null && cursor.moveToFirst())
                   retIsDateForDay = true;
               if (cursor != null)
                   cursor.close();
            }
        }
        catch (Exception ex){

        }
        return retIsDateForDay;
    }

    /**
     * Writes the six data fields; the model's key is not put into the values. Returns the new row
     * id, or 0 when the database is null or insertOrThrow fails, since the exception is caught.
     */
    public long InsertC(WorkDayData workDayData){
        long retId = 0;
        try{
            if(daoDatabase != null){
                ContentValues values = new ContentValues();
                values.put("date", workDayData.getDate());
                values.put("dateprecise",workDayData.getDatePrecise());
                values.put("pause",workDayData.getPause());
                values.put("type",workDayData.getType());
                values.put("vehicle",workDayData.getVehicle());
                values.put("loginsession",workDayData.getLogInSession());
                if(daoDatabase != null) {
                    retId = daoDatabase.insertOrThrow(tableName, null, values);
                }
            }

        }
        catch(Exception ex){
            ex.toString();
        }

        return retId;
    }

    /**
     * Returns the number of rows changed, 0 on a null database or error.
     */
    public long UpdateC(WorkDayData workDayData){
        long retId = 0;
        try{
            if(daoDatabase != null){
                ContentValues values = new ContentValues();
                values.put("date", workDayData.getDate());
                values.put("dateprecise",workDayData.getDatePrecise());
                values.put("pause",workDayData.getPause());
                values.put("type",workDayData.getType());
                values.put("vehicle",workDayData.getVehicle());
                values.put("loginsession",workDayData.getLogInSession());
                if(daoDatabase != null) {
                    // The where clause matches on type 1902 alone, so every row of that type gets
                    // these values, whatever the model's key or own type is.
                    retId = daoDatabase.update(tableName, values, "type =?", new String[]{"1902"});
                }
            }

        }
        catch(Exception ex){
            ex.toString();
        }

        return retId;
    }
}
