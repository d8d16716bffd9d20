/*
 * Reads RegistrationSentRelation rows, which record for each route schedule job registration when
 * it was sent, its status, file, error and timestamp. Column indexes are cached from the first
 * cursor and reused by fromCursor. The query methods select by a set of statuses, by job
 * registration UUID or by route schedule. A row that fails to convert is logged to LogFile and
 * comes back as null.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.RegistrationSentRelation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class RegistrationSentRelationDao extends EntityDao<RegistrationSentRelation> {
    /**
     * Set once by initializeColumns. All queries here use select * on the same table, so the
     * cached positions stay valid.
     */
    private boolean columnIndexesInitialized;
    private int idCol;
    private int routeScheduleRegGuidCol;
    private int sentDateCol;
    private int statusCol;
    private int filepathCol;
    private int errorCol;
    private int timeStampCol;
    private int routeScheduleCol;

    public RegistrationSentRelationDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);

    }

    @Override
    protected JSONObject asJSON(RegistrationSentRelation registrationSentRelation) {
        return null;
    }

    @Override
    protected RegistrationSentRelation fromCursor(Cursor cur) {
        try {
            this.initializeColumns(cur);
            RegistrationSentRelation result = new RegistrationSentRelation();
            if (cur.getInt(this.idCol) > 0) {
                // The key is the integer _id written as a decimal string; ids of 0 or below leave
                // the key unset.
                result.setKey(Integer.toString(cur.getInt(this.idCol)));
            }
            if (cur.getString(routeScheduleRegGuidCol) != null) {
                // UUID.fromString throws on text that is not a UUID, and the catch below then
                // turns the whole row into null.
                result.setRouteScheduleJobRegGuid(UUID.fromString(cur.getString(routeScheduleRegGuidCol)));
            }
            if (cur.getString(sentDateCol) != null) {
                // Sent must follow the pattern year-month-day then 24-hour time with seconds, and
                // it is parsed in the device's default time zone. Text in another format throws
                // ParseException and the row becomes null.
                Date dateSent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cur.getString(sentDateCol));
                result.setSentDate(dateSent);
            }
            // Status is copied unconditionally, so a NULL column arrives as whatever getInt
            // returns for it.
            result.setStatus(cur.getInt(statusCol));

            if (cur.getString(filepathCol) != null) {
                result.setFilePath(cur.getString(filepathCol));
            }
            if (cur.getString(errorCol) != null) {
                result.setError(cur.getString(errorCol));
            }
            cur.getInt(routeScheduleCol);
            // Only a positive timestamp is copied; otherwise the model default is kept.
            if (cur.getLong(timeStampCol) > 0) {
                result.setTimeStamp(cur.getLong(timeStampCol));
            }

            return result;
        } catch (Exception e) {
            // After logging the exception text, null is returned, so list callers can receive null
            // elements.
            LogFile.InsertToLogFile(new EntryEvent("RegistrationSentRelationDao", "ERROR", "From cursor",
                    e.toString(), ""));
            return null;
        }
    }

    private void initializeColumns(Cursor cursor) {
        if (!this.columnIndexesInitialized) {

            // The key is read from _id, not from an Id column.
            this.idCol = cursor.getColumnIndex("_id");
            this.routeScheduleRegGuidCol = cursor.getColumnIndex("RouteScheduleJobReg");
            this.sentDateCol = cursor.getColumnIndex("Sent");
            this.statusCol = cursor.getColumnIndex("Status");
            this.filepathCol = cursor.getColumnIndex("File");
            this.errorCol = cursor.getColumnIndex("Error");
            this.timeStampCol = cursor.getColumnIndex("timeStamp");
            this.routeScheduleCol = cursor.getColumnIndex("RouteSchedule");

            this.columnIndexesInitialized = true;
        }
    }

    /**
     * Adds one placeholder per status value and binds each value as text. For example, {1, 3}
     * gives "Status in(?,?)" with the arguments "1" and "3".
     */
    public List<RegistrationSentRelation> getRegistrationsByStatus(int[] status) {
        List<RegistrationSentRelation> result = new ArrayList<>();
        if (daoDatabase != null) {
            StringBuilder sql = new StringBuilder();

            sql.append("select * from RegistrationSentRelation where Status in(");
            String[] selectArguments = new String[status.length];
            int i = 0;
            for (int s : status) {
                if (i == 0)
                    sql.append("?");
                else
                    sql.append(",?");
                selectArguments[i] = s + "";
                i++;
            }

            sql.append(")");
            String sqlStatus = sql.toString();
            Cursor cur = daoDatabase.rawQuery(sqlStatus, selectArguments);
            if (cur != null && cur.moveToFirst()) {
                do {
                    RegistrationSentRelation relation = fromCursor(cur);
                    result.add(relation);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return result;
    }

    /**
     * Binds uuid.toString(), the lowercase hyphenated form, and returns the relation from the
     * first matching row, or null.
     */
    public RegistrationSentRelation getRegitrationByJobRegUUID(UUID uuid) {
        RegistrationSentRelation result = null;
        if (daoDatabase != null) {
            String sql = "select * from RegistrationSentRelation where RouteScheduleJobReg =  ?";
            Cursor cur = daoDatabase.rawQuery(sql, new String[]{uuid.toString()});
            if (cur != null && cur.moveToFirst()) {
                result = fromCursor(cur);
            }
            cur.close();
        }
        return result;
    }

    /**
     * Collects every row for the route schedule but returns only the first, or null when none
     * match.
     */
    public RegistrationSentRelation getRegistrationsByRouteSchedule(String routeSchedule) {
        List<RegistrationSentRelation> result = new ArrayList<>();
        if (daoDatabase != null) {
            String sql = "select * from RegistrationSentRelation where RouteSchedule = ?";
            Cursor cur = daoDatabase.rawQuery(sql, new String[]{routeSchedule});
            if (cur != null && cur.moveToFirst()) {
                do {
                    RegistrationSentRelation relation = fromCursor(cur);
                    result.add(relation);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

}
