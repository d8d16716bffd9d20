/*
 * Maps rows of the Job table into Job objects. These rows may include joined customer and address
 * columns such as DisplayName, Address1 and ZipCode. Column indexes are resolved once, from the
 * first cursor, and cached in fields, so every cursor passed in must share that layout. getJobById
 * runs a parameterized query against Job and returns the mapped row, or null if there is none.
 * fromCursor turns any read failure into null.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.Job;

import org.json.JSONObject;

public class JobDao extends EntityDao<Job> {

    /**
     * Set on the first fromCursor call and never cleared, so the cached indexes below belong to
     * the first cursor's column order.
     */
    private boolean columnIndexesInitialized;
    private int idCol;
    private int customerCol;
    private int locationCol;
    private int noteCol;
    private int customerNameCol;
    private int locationNameCol;
    private int locationNameCol2;
    private int locationAddrNameCol;
    private int zipCodeCol;
    private int jobTypeCol;
    private int originCol;

    public JobDao(SQLiteDatabase db, String tableName){
        super(db, tableName);
    }
    private void initializeColumns(Cursor cursor)
    {
        if (!columnIndexesInitialized)
        {
            idCol = cursor.getColumnIndex("Id");
            customerCol = cursor.getColumnIndex("Customer");
            locationCol = cursor.getColumnIndex("PickupAddress");
            noteCol = cursor.getColumnIndex("Note");
            customerNameCol = cursor.getColumnIndex("DisplayName");
            locationNameCol = cursor.getColumnIndex("Address1");
            locationNameCol2 = cursor.getColumnIndex("Address2");
            locationAddrNameCol = cursor.getColumnIndex("AddrName");
            zipCodeCol = cursor.getColumnIndex("ZipCode");
            jobTypeCol = cursor.getColumnIndex("JobType");
            originCol = cursor.getColumnIndex("Origin");
            columnIndexesInitialized = true;
        }
    }

    @Override
    protected Job fromCursor(Cursor c) {
        try
        {
            initializeColumns(c);
            Job job = new Job();

            // Id, Customer and PickupAddress are stored only when positive, so 0 or less leaves
            // them unset.
            if (c.getInt(idCol) > 0)
                job.setKey(c.getString(idCol));

            if(c.getInt(customerCol)>0)
                job.setCustomer(c.getInt(customerCol));

            if(c.getInt(locationCol)>0)
                job.setAddress(c.getInt(locationCol));

            // Note, DisplayName and JobType have no index check; a cursor missing one of them
            // throws, and fromCursor returns null.
            if (c.getString(noteCol) != null)
                job.setNote(c.getString(noteCol));

            if (c.getString(customerNameCol) != null)
                job.setCustomerName(c.getString(customerNameCol));

            // The address and zip columns are guarded by their index, so a cursor without those
            // joined columns (index -1) still maps, with those fields left unset.
            if (locationNameCol > 0 && c.getString(locationNameCol) != null)
                job.setAddressName(c.getString(locationNameCol));

            if (locationNameCol2 > 0 && c.getString(locationNameCol2) != null)
                job.setAddressName2(c.getString(locationNameCol2));

            if (locationAddrNameCol > 0 && c.getString(locationAddrNameCol) != null)
                job.setAddressAddrName(c.getString(locationAddrNameCol));

            if(zipCodeCol > 0 && c.getInt(zipCodeCol)>0)
                job.setZipCodeId(c.getInt(zipCodeCol));

            if (c.getString(jobTypeCol) != null)
                job.setJobType(c.getString(jobTypeCol));

            // Origin is set whenever the column exists, including the value 0.
            if (originCol >= 0) {
                job.setOrigin(c.getInt(originCol));
            }

            return job;
        }
        catch(Exception ex)
        {
            ex.toString();
            return null;
        }
    }

    @Override
    protected JSONObject asJSON(Job entity) {
        return null;
    }

    public Job getJobById(String jobId) {
        String query = "select * from Job WHERE Id = ?";

        Job job = null;
        if(daoDatabase!=null){
            // String.valueOf turns a null jobId into the text "null", which is then matched
            // against Id.
            Cursor c = daoDatabase.rawQuery(query, new String[] {String.valueOf(jobId)});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // Each row overwrites job, so the last matching row wins; with a unique Id
                        // that is the only row.
                        job = fromCursor(c);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
        return job;
    }
}
