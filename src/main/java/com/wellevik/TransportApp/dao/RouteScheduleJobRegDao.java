/*
 * Reads and updates job registration rows in the RouteScheduleJobReg table, turning each row into
 * a RouteScheduleJobReg through fromCursor. The lookups select by registration GUID, by login
 * session, or by the job, route and scheduled time of a RouteSchedule; each walks its cursor,
 * closes it and keeps what fromCursor produced, skipping rows it rejects. Column indexes are
 * resolved on the first cursor and cached in fields for the life of the DAO. The two Update
 * methods change one column of the row addressed by its _id as text, returning 0 when no database
 * is set, as the list methods return an empty list.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class RouteScheduleJobRegDao extends EntityDao<RouteScheduleJobReg>{

    /**
     * Flipped by initializeColumns after the first cursor; the indexes cached below then serve
     * every later cursor, so all queries must return the same column layout. Indexes of optional
     * columns may be -1, which fromCursor checks before reading.
     */
    private boolean columnIndexesInitialized = false;
    private int idCol;
    private int routeScheduleJobCol;
    private int vehicleCol;
    private int resultCol;
    private int noteCol;
    private int regDateCol;
    private int regGuidCol;
    private int longitudeCol;
    private int latitudeCol;
    private int jobResultCol;
    private int routeSchduleRouteCol;
    private int routeScheduleScheduledDateCol;
    private int statusColumnIndex;
    private int containerCol;
    private int orderNoCol;
    private int logInSessionCol;
    private int uniqueRouteScheduleIdCol;
    private int startTimeIndex;
    private int endtimeIndex;



    public RouteScheduleJobRegDao(SQLiteDatabase pDatabase,String tableName) {
        super(pDatabase, tableName);

    }

    /**
     * Fills a model from the current row. The ten columns from _id through JobResult are read
     * without an index check, while the rest are read only when present. Any exception, such as a
     * bad GUID or date string, returns null instead of a partly filled object.
     */
    @Override
    protected RouteScheduleJobReg fromCursor(Cursor cursor) {

        RouteScheduleJobReg reg = null;

        try {
            initializeColumns(cursor);

            reg = new RouteScheduleJobReg();
            // A NULL or zero _id, job or vehicle reads as 0 and is skipped, leaving the model's
            // default; a row with _id 42 gets the key "42", the same text the Update methods take
            // as pRegId.
            if (cursor.getInt(idCol) > 0)
                reg.setKey(Integer.toString(cursor.getInt(idCol)));

            if (cursor.getInt(routeScheduleJobCol) > 0)
                reg.setRouteScheduleJob(cursor.getInt(routeScheduleJobCol));

            if (cursor.getInt(vehicleCol) > 0)
                reg.setVehicle(cursor.getInt(vehicleCol));

            // Copied unconditionally, so a NULL Result becomes 0.
            reg.setResult(cursor.getInt(resultCol));

            if (cursor.getString(noteCol) != null)
                reg.setNote(cursor.getString(noteCol));

            if (cursor.getString(regDateCol) != null){

                // Dates here use the yyyy-MM-dd HH:mm:ss pattern, which getJobRegByRouteSchedule
                // also uses to build its match on RouteScheduleScheduledDate.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date regDate = format.parse(cursor.getString(regDateCol));
                reg.setRegDate(regDate);
            }

            if (cursor.getString(regGuidCol) != null){

                reg.setRegGuid(UUID.fromString(cursor.getString(regGuidCol)));
            }

            // Stored coordinates are copied with their sign; a NULL leaves the model's default.
            if (!cursor.isNull(longitudeCol))
                reg.setLongitude(cursor.getDouble(longitudeCol));

            if (!cursor.isNull(latitudeCol))
                reg.setLattitude(cursor.getDouble(latitudeCol));

            if (routeSchduleRouteCol >= 0)
                reg.setRoutescheduleRoute(cursor.getInt(routeSchduleRouteCol));

            String dateStr;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (routeScheduleScheduledDateCol >=0) {
                dateStr = cursor.getString(routeScheduleScheduledDateCol);
                if (dateStr != null)
                    reg.setRouteScheduleScheduledDate(format.parse(dateStr));
            }

            if (cursor.getString(jobResultCol) != null)
                reg.setJobResult(cursor.getString(jobResultCol));

            if (containerCol >=0)
                reg.setContainerNumber(cursor.getString(containerCol));

            if (orderNoCol >=0)
                reg.setOrderNo(cursor.getString(orderNoCol));

            if (logInSessionCol >=0)
                reg.setLogInSession(cursor.getString(logInSessionCol));

            if (uniqueRouteScheduleIdCol >=0)
                reg.setUniqueRouteScheduleId(cursor.getString(uniqueRouteScheduleIdCol));

            if (statusColumnIndex >= 0)
                reg.setStatus(cursor.getInt(statusColumnIndex));

            // StartTime and EndTime are optional; a missing column or NULL value leaves the time
            // unset.
            if (startTimeIndex >=0){
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateStr = cursor.getString(startTimeIndex);
                if (dateStr != null)
                    reg.setStartTime(format.parse(dateStr));
            }

            if (endtimeIndex >=0){
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateStr = cursor.getString(endtimeIndex);
                if (dateStr != null)
                    reg.setEndTime(format.parse(dateStr));
            }

        } catch (Exception ex) {
            ex.toString();
            return null;
        }
        return reg;
    }
    private void initializeColumns(Cursor cursor){

        if (!columnIndexesInitialized) {

            idCol = cursor.getColumnIndex("_id");
            routeScheduleJobCol = cursor.getColumnIndex("RouteScheduleJob");
            vehicleCol = cursor.getColumnIndex("Vehicle");
            resultCol = cursor.getColumnIndex("Result");
            noteCol = cursor.getColumnIndex("Note");
            regDateCol = cursor.getColumnIndex("RegDate");
            regGuidCol = cursor.getColumnIndex("RegGuid");
            longitudeCol = cursor.getColumnIndex("Longitude");
            // The latitude value is looked up under the column name Lattitude.
            latitudeCol = cursor.getColumnIndex("Lattitude");
            jobResultCol = cursor.getColumnIndex("JobResult");
            routeSchduleRouteCol = cursor.getColumnIndex("RouteScheduleRoute");
            routeScheduleScheduledDateCol = cursor.getColumnIndex("RouteScheduleScheduledDate");
            statusColumnIndex = cursor.getColumnIndex("Status");
            containerCol = cursor.getColumnIndex("Container");
            orderNoCol = cursor.getColumnIndex("OrderNo");
            // These two names are the ones the session queries below filter on.
            logInSessionCol = cursor.getColumnIndex("loginsession");
            uniqueRouteScheduleIdCol = cursor.getColumnIndex("uniqueRouteScheduleId");
            startTimeIndex = cursor.getColumnIndex("StartTime");
            endtimeIndex = cursor.getColumnIndex("EndTime");
            this.columnIndexesInitialized = true;

        }
    }
    /**
     * Returns the first row whose RegGuid equals the GUID's string form, or null when none
     * matches, no database is set, or fromCursor rejects the row.
     */
    public RouteScheduleJobReg getRouteScheduleJobRegByGuid(UUID pGuid){

        RouteScheduleJobReg jobReg = null;
        if (daoDatabase != null){

            String query = "select * from RouteScheduleJobReg where RegGuid =?";
            Cursor c = this.daoDatabase.rawQuery(query,new String[]{pGuid.toString()} );
            if (c != null){
                if (c.moveToFirst()) {
                    jobReg = this.fromCursor(c);
                }
                c.close();
            }
        }
        return jobReg;

    }
    /**
     * Collects the OrderNo of every reg in the session whatever its Result, in cursor order;
     * duplicates are kept and rows fromCursor rejects are skipped.
     */
    public List<String> getRegOrderNoForSessionId(String pSessionId){

        List<String> oders = new ArrayList<>();
        if (this.daoDatabase != null){

            String query = "select * from RouteScheduleJobReg where loginsession =?";
            Cursor c = this.daoDatabase.rawQuery(query,new String[]{pSessionId});
            if (c != null){
                if (c.moveToFirst()) {

                    do {
                        RouteScheduleJobReg reg = this.fromCursor(c);
                        if (reg != null)
                            oders.add(reg.getOrderNo());

                    } while (c.moveToNext());
                }

                c.close();
            }
        }
        return oders;

    }
    /**
     * Limits the session's regs to Result 3 or 2, bound as the text values "3" and "2"; returns an
     * empty list when none match or no database is set.
     */
    public List<RouteScheduleJobReg> getRegsForSessionId(String pSessionId){

        List<RouteScheduleJobReg> regList = new ArrayList<>();
        if (this.daoDatabase != null){

            String query = "select * from RouteScheduleJobReg where loginsession =?  and Result in (?,?)";
            Cursor c = this.daoDatabase.rawQuery(query,new String[]{pSessionId,"3","2"});
            if (c != null){
                if (c.moveToFirst()) {

                    do {

                            RouteScheduleJobReg reg = this.fromCursor(c);
                            if (reg != null)
                                regList.add(reg);
                    } while (c.moveToNext());
                }

                c.close();
            }
        }
        return regList;

    }
    //Gets the RegGuids of the session's job regs with Result 3 or 2.
    public List<String> getRegUUIDsForSessionId(String pSessionId){

        // Runs the same query as getRegsForSessionId and keeps only each GUID's string form.
        List<String> regGuids = new ArrayList<>();
        if (this.daoDatabase != null){

            String query = "select * from RouteScheduleJobReg where loginsession =?  and Result in (?,?)";
            Cursor c = this.daoDatabase.rawQuery(query,new String[]{pSessionId,"3","2"});
            if (c != null){
                if (c.moveToFirst()) {

                    do {

                        RouteScheduleJobReg reg = this.fromCursor(c);
                        if (reg != null)
                            regGuids.add(reg.getRegGuid().toString());
                    } while (c.moveToNext());
                }

                c.close();
            }
        }
        return regGuids;

    }
    /**
     * Sets Container on the row whose _id equals pRegId and returns the count of rows changed, 0
     * when none matches or no database is set.
     */
    public int UpdateContainerNumber(String pContainerNo,String pRegId){

        ContentValues cv = new ContentValues();
        cv.put("Container",pContainerNo);
        int res = 0;
        if (this.daoDatabase != null){

            res = this.daoDatabase.update(tableName,cv,"_id =?",new String[] {pRegId});
        }
        return res;
    }
    /**
     * Same as UpdateContainerNumber but for Note; a null pNote stores NULL.
     */
    public int UpdateNote(String pNote, String pRegId){

        ContentValues cv = new ContentValues();
        cv.put("Note",pNote);
        int res = 0;
        if (this.daoDatabase != null){

            res = this.daoDatabase.update(tableName,cv,"_id =?",new String[] {pRegId});
        }
        return res;
    }
    /**
     * Finds the reg for one scheduled run by matching job id, route id and the scheduled date
     * formatted as text, so a schedule with job 7 and route 3 binds "7" and "3". Only the first
     * match is returned, and null comes back when the schedule or its date is null or nothing
     * matches.
     */
    public RouteScheduleJobReg getJobRegByRouteSchedule(RouteSchedule pRs){

        RouteScheduleJobReg jobReg = null;
        if (pRs != null && pRs.getScheduledDate() != null) {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String jobId = "" + pRs.getmJob();
            String route = "" + pRs.getRouteId();
            String schduledTime = "" + format.format(pRs.getScheduledDate());
            if (this.daoDatabase != null) {

                String query = "select * from RouteScheduleJobReg where RouteScheduleJob = ? and RouteScheduleRoute = ? and RouteScheduleScheduledDate = ?";

                Cursor c = this.daoDatabase.rawQuery(query, new String[]{jobId, route, schduledTime});
                if (c != null) {
                    if (c.moveToFirst()) {
                        jobReg = this.fromCursor(c);
                        if (jobReg != null) {
                            // A stored Status of 0 is reported as 2 on the returned object only;
                            // the row itself is not updated.
                            if (jobReg.getStatus() == 0)
                                jobReg.setStatus(2);
                        }
                    }
                    c.close();
                }
            }
        }
        return jobReg;
    }
    @Override
    protected JSONObject asJSON(RouteScheduleJobReg entity) {
        return null;
    }

}
