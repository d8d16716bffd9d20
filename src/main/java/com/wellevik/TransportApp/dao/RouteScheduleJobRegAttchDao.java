/*
 * Maps rows of the RouteScheduleJobRegAttch table to RouteScheduleJobRegAttch models and tracks
 * each attachment's upload state in the SentStatus column. Insert writes a new row marked
 * NOT_SENT_STATUS, the UpdateSentStatus overloads move rows to another status by row id or by
 * owning job reg, and the two query methods build models through fromCursor. fromCursor resolves
 * column indexes on the first cursor it sees and caches them in fields for the life of the DAO.
 * The reads and Delete name the table literally, while Insert and the updates use the table name
 * given to the constructor.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class RouteScheduleJobRegAttchDao extends EntityDao<RouteScheduleJobRegAttch>{

    /**
     * Values of the SentStatus column: Insert always writes NOT_SENT_STATUS, and
     * getAttachmentsForByStatus filters on whatever value it is given; UpdateSentStatus accepts
     * any int, not only these three.
     */
    public static final int NOT_SENT_STATUS = -1;
    public static final int SENT_STATUS = 1;
    public static final int READY_SENT_STATUS = 2;

    /**
     * Set once by initializeColumns, after which the cached indexes below serve every later
     * cursor, so all cursors passed to fromCursor must share the first one's column layout. An
     * index of -1 means the column was absent, and fromCursor skips that setter.
     */
    private boolean columnIndexesInitialized = false;
    private int idCol;
    private int regGuidCol;
    private int regDateCol;
    private int routeScheduleJobRegCol;
    private int fileExtensionCol;
    private int filePathCol;
    private int longitudeCol;
    private int latitudeCol;
    private int sentStatusCol;

    public RouteScheduleJobRegAttchDao(SQLiteDatabase pDatabase,String tableName) {
        super(pDatabase,tableName);

    }

    /**
     * Builds one model from the cursor's current row without moving the cursor. Any exception,
     * such as UUID.fromString on a NULL or malformed GUID or a RegDate not in yyyy-MM-dd HH:mm:ss
     * form, drops the partly filled object and returns null, which the list methods skip.
     */
    @Override
    protected RouteScheduleJobRegAttch fromCursor(Cursor cursor) {
        RouteScheduleJobRegAttch attch = null;
        try {

            initializeColumns(cursor);

            attch = new RouteScheduleJobRegAttch();

            if (idCol >=0)
                attch.setId(cursor.getInt(idCol));

            if (regGuidCol >= 0)
                attch.setRegGuid(UUID.fromString(cursor.getString(regGuidCol)));

            String dateStr;
            // Same pattern Insert uses to write RegDate, so the stored text parses back.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (regDateCol >=0) {
                dateStr = cursor.getString(regDateCol);
                if (dateStr != null)
                    attch.setRegDate(format.parse(dateStr));
            }

            if (routeScheduleJobRegCol >=0 )
                attch.setRouteScheduleJobReg(UUID.fromString(cursor.getString(routeScheduleJobRegCol)));

            if (fileExtensionCol >=0 )
                attch.setExtension(cursor.getString(fileExtensionCol));

            if (filePathCol >=0 )
                attch.setFilePath(cursor.getString(filePathCol));

            if (longitudeCol >=0 )
                attch.setLongitude(cursor.getDouble(longitudeCol));

            if (latitudeCol >=0 )
                attch.setLatitude(cursor.getDouble(latitudeCol));

            if (sentStatusCol >=0 )
                attch.setSentStatus(cursor.getInt(sentStatusCol));

        } catch (Exception ex) {

            return null;
        }
        return attch;
    }
    private void initializeColumns(Cursor cursor){

        if (!columnIndexesInitialized) {

            idCol = cursor.getColumnIndex("_id");
            regGuidCol = cursor.getColumnIndex("RegGuid");
            regDateCol = cursor.getColumnIndex("RegDate");
            routeScheduleJobRegCol = cursor.getColumnIndex("RouteScheduleJobReg");
            fileExtensionCol = cursor.getColumnIndex("FileExtension");
            filePathCol = cursor.getColumnIndex("FilePath");
            longitudeCol = cursor.getColumnIndex("Longitude");
            latitudeCol = cursor.getColumnIndex("Latitude");
            sentStatusCol = cursor.getColumnIndex("SentStatus");
            this.columnIndexesInitialized = true;

        }
    }
    /**
     * Returns every attachment with the given SentStatus, bound as text, so status 2 becomes "2".
     * Yields an empty array when nothing matches or no database is set, and null only if an
     * exception escapes.
     */
    public RouteScheduleJobRegAttch[] getAttachmentsForByStatus(int sentStatus){

        RouteScheduleJobRegAttch[] result = null;
        List<RouteScheduleJobRegAttch> attchList = new ArrayList<>();

        try {
            if (this.daoDatabase != null){
                String query = "select * from RouteScheduleJobRegAttch where SentStatus = ?";
                Cursor c = this.daoDatabase.rawQuery(query,new String[]{""+sentStatus});
                if (c != null){
                    if (c.moveToFirst()) {

                        do {
                            RouteScheduleJobRegAttch attch = this.fromCursor(c);
                            if (attch != null)
                                attchList.add(attch);

                        } while (c.moveToNext());
                    }
                    c.close();
                }
            }

            result = new RouteScheduleJobRegAttch[attchList.size()];
            result = attchList.toArray(result);

        } catch (Exception ex) {

            result = null;
        }

        return result;
    }
    /**
     * Same flow as getAttachmentsForByStatus, matching the owning job reg's GUID string; a null
     * GUID returns null before any query.
     */
    public RouteScheduleJobRegAttch[] getAttachmentsForJobReg(UUID jobRegGuid){

        RouteScheduleJobRegAttch[] result = null;
        List<RouteScheduleJobRegAttch> attchList = new ArrayList<>();

        if (jobRegGuid == null)
            return null;

        try {
            if (this.daoDatabase != null){
                String query = "select * from RouteScheduleJobRegAttch where RouteScheduleJobReg = ?";
                Cursor c = this.daoDatabase.rawQuery(query,new String[]{jobRegGuid.toString()});
                if (c != null){
                    if (c.moveToFirst()) {

                        do {
                            RouteScheduleJobRegAttch attch = this.fromCursor(c);
                            if (attch != null)
                                attchList.add(attch);

                        } while (c.moveToNext());
                    }
                    c.close();
                }
            }

            result = new RouteScheduleJobRegAttch[attchList.size()];
            result = attchList.toArray(result);

        } catch (Exception ex) {

            result = null;
        }

        return result;
    }

    /**
     * Deletes by _id, so the model needs a positive id from an earlier read. Returns true only if
     * a row was removed, and false for null, an id of 0 or below, no database, or any exception.
     */
    public boolean Delete(RouteScheduleJobRegAttch pRegAttch){

        try {
            if (pRegAttch != null && pRegAttch.getId() > 0 && this.daoDatabase != null) {

                long dbRows = this.daoDatabase.delete("RouteScheduleJobRegAttch","_id = ?",new String[]{""+pRegAttch.getId()});
                if (dbRows > 0)
                    return true;
            }

        } catch (Exception ex) {

        }
        return false;
    }
    /**
     * Changes one attachment's status by _id and reports whether any row changed; unlike Delete,
     * database exceptions are not caught here.
     */
    public boolean UpdateSentStatus(int attachId,int newStatus){

        if (this.daoDatabase != null){
            ContentValues cv = new ContentValues();
            cv.put("SentStatus",newStatus);
            long updatedRows = this.daoDatabase.update(tableName,cv,"_id = ? ",new String[] {""+attachId} );
            if (updatedRows > 0)
                return true;
        }
        return false;

    }
    /**
     * Matches the RouteScheduleJobReg column, not RegGuid, so every attachment of that job reg
     * gets the new status at once; true if at least one row changed.
     */
    public boolean UpdateSentStatus(UUID pRegGuid,int newStatus){

        if (this.daoDatabase != null){
            ContentValues cv = new ContentValues();
            cv.put("SentStatus",newStatus);
            long updatedRows = this.daoDatabase.update(tableName,cv,"RouteScheduleJobReg = ?",new String[]{""+pRegGuid.toString()});
            if (updatedRows > 0)
                return true;
        }
        return false;

    }
    /**
     * Returns the new row id from insertOrThrow, or -1 when the model is null, no database is set,
     * or anything throws, including a null RegGuid or RouteScheduleJobReg.
     */
    public long Insert(RouteScheduleJobRegAttch pAttch) {

        long dbRow = -1;

        try {
            if (pAttch != null) {
                ContentValues cv = new ContentValues();
                cv.put("RegGuid", pAttch.getRegGuid().toString());

                // A null RegDate is left out of the insert instead of being written as text.
                if (pAttch.getRegDate() != null) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String sDate = format.format(pAttch.getRegDate());
                    cv.put("RegDate", sDate);
                }

                cv.put("Latitude", pAttch.getLatitude());
                cv.put("Longitude", pAttch.getLongitude());

                // Null path and extension are stored as empty strings, so a later read gives ""
                // rather than null.
                String filePath = pAttch.getFilePath() == null ? "" : pAttch.getFilePath();
                String fileExtension = pAttch.getExtension() == null ? "" : pAttch.getExtension();
                cv.put("FilePath", filePath);
                cv.put("FileExtension", fileExtension);
                cv.put("RouteScheduleJobReg", pAttch.getRouteScheduleJobReg().toString());
                // The model's own sent status is ignored.
                cv.put("SentStatus", NOT_SENT_STATUS); //marks this row as not sent yet

                if (this.daoDatabase != null) {

                    dbRow = this.daoDatabase.insertOrThrow(tableName, null, cv);
                }
            }
        }catch(Exception ex ){
            dbRow = -1;
        }
        return dbRow;
    }
    @Override
    protected JSONObject asJSON(RouteScheduleJobRegAttch routeScheduleJobRegAttch) {
        return null;
    }
}
