/*
 * Holds one job line that links a job, a product, a route schedule job registration and free text,
 * and turns it into ContentValues for the table in TABLE_NAME. The getters and setters only store
 * values. asContentValues alone decides which of them reach the row.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;

import com.wellevik.TransportApp.Interface.IWritableEntity;
import com.wellevik.TransportApp.Utils;

public class UserJobDetail extends BaseEntity implements IWritableEntity {
    public static final String TABLE_NAME = "UserJobDetail";

    /**
     * These column names are the ContentValues keys. The id column is written under the literal
     * "Id" instead.
     */
    public static final String JOB = "Job";
    public static final String PRODUCT = "Product";
    public static final String ROUTE_SCHEDULE_JOB_REG_GUID = "RouteScheduleJobReg";
    public static final String CUSTOM_DESCRIPTION = "CustomDescription";




    private String customDescription;
    private String routeScheduleJobRegGuid;
    private int job ;
    private int product;

    public String getCustomDescription() {
        return customDescription;
    }

    public void setCustomDescription(String customDescription) {
        this.customDescription = customDescription;
    }

    public String getRouteScheduleJobRegGuid() {
        return routeScheduleJobRegGuid;
    }

    public void setRouteScheduleJobRegGuid(String routeScheduleJobRegGuid) {
        this.routeScheduleJobRegGuid = routeScheduleJobRegGuid;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }


    /**
     * Writes only fields that carry a value. A blank key, a job or product of zero or below, and
     * null strings are left out, but an empty string is still written. Example: a blank key, job
     * 0, product 5 and description "" give only Product=5 and CustomDescription="".
     */
    @Override
    public ContentValues asContentValues() {
        ContentValues cv = new ContentValues();

        if(!Utils.stringIsNullOrWhiteSpace(getKey()))
            cv.put("Id", getKey());

        if(getJob() > 0)
            cv.put(JOB, getJob());

        if(getProduct() > 0)
            cv.put(PRODUCT, getProduct());

        if(getRouteScheduleJobRegGuid() != null )
            cv.put(ROUTE_SCHEDULE_JOB_REG_GUID, getRouteScheduleJobRegGuid());


        if(getCustomDescription() != null)
            cv.put(CUSTOM_DESCRIPTION, getCustomDescription());



        return cv;


    }
}
