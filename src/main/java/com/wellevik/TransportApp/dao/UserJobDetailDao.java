/*
 * Loads the detail rows recorded for one job type within one route schedule job registration, from
 * the UserJobDetail table. getDetailsForRouteScheduleAndJob runs the filtered query and turns each
 * row into a UserJobDetail through fromCursor. fromCursor looks up the column positions once and
 * caches them in the instance.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.UserJobDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserJobDetailDao extends EntityDao<UserJobDetail> {
    private int idCol;
    private int jobCol;
    private int productCol;
    private int routeScheduleJobRegGuidCol;
    private int descriptionCol;
    private boolean columnIndexesInitialized;

    public UserJobDetailDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    @Override
    protected UserJobDetail fromCursor(Cursor cursor) {
        try {
            initializeColumns(cursor);
            UserJobDetail detail = new UserJobDetail();

            // Id, job and product are copied only when the stored integer is above 0. A 0 or NULL
            // leaves the default value in place.
            if(cursor.getInt(idCol) > 0){
                detail.setKey(cursor.getString(idCol));
            }
            if(cursor.getInt(jobCol) > 0){
                detail.setJob(cursor.getInt(jobCol));
            }
            if(cursor.getInt(productCol) > 0){
                detail.setProduct(cursor.getInt(productCol));
            }
            // The schedule guid and the description, by contrast, are read whenever the column
            // exists, NULL values included.
            if(routeScheduleJobRegGuidCol >=0){
                detail.setRouteScheduleJobRegGuid(cursor.getString(routeScheduleJobRegGuidCol));
            }
            if(descriptionCol >=0){
                detail.setCustomDescription(cursor.getString(descriptionCol));
            }
            return detail;
        } catch (Exception ex) {
            return null;
        }
    }

    private void initializeColumns(Cursor c) {
        if( !columnIndexesInitialized ){
            idCol = c.getColumnIndex("_id");
            jobCol = c.getColumnIndex("Job");
            productCol = c.getColumnIndex("Product");
            routeScheduleJobRegGuidCol = c.getColumnIndex("RouteScheduleJobReg");
            descriptionCol = c.getColumnIndex("CustomDescription");
            columnIndexesInitialized=true;
        }
    }

    public List<UserJobDetail> getDetailsForRouteScheduleAndJob(String scheduleId , int jobTypeId) {

        List<UserJobDetail> details = new ArrayList<>();
        if(daoDatabase != null){
            String queryString = "select * from UserJobDetail where Job = ? and RouteScheduleJobReg = ?";
            // The job type id is passed as text, so 3 becomes "3". It fills the Job placeholder,
            // and scheduleId then fills RouteScheduleJobReg.
            String[] queryArgs = new String[]{jobTypeId + "", scheduleId};

            Cursor cursor = daoDatabase.rawQuery(queryString, queryArgs);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{
                        UserJobDetail detail = fromCursor(cursor);

                        // Rows that fail to read come back null and are left out.
                        if(detail != null){
                            details.add(detail);
                        }
                    }
                    while(cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return details;
    }

    @Override
    protected JSONObject asJSON(UserJobDetail item) {
        return null;
    }
}
