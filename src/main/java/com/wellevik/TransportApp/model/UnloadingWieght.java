/*
 * Records an unloaded weight for a vehicle, along with its creation time and whether it has been
 * sent. asContentValues maps it to the UnloadedWeight table. Weight, sent flag and id are written
 * on every call; vehicle and created date are written only when set.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;

import com.wellevik.TransportApp.Interface.IWritableEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UnloadingWieght  extends BaseEntity implements IWritableEntity {
    public static final String TABLE_NAME = "UnloadedWeight";



    /**
     * WEIGHT IS SEND
     */
    public static final String WEIGHT_IS_SEND = "isSend";
    /**
     * WEIGHT VEHICLE
     */
    public static final String WEIGHT_VEHICLE= "WVehicle";

    /**
     * WEIGHT - table column name
     */
    public static final String WEIGHT_COLUMN = "Weight";

    /**
     * WEIGHT COLUMN DATE
     */
    public static final String WEIGHT_DATE_COLUMN = "CreatedDate";

    private  String vehicle;

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    private boolean isSend;

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    /**
     * Weight is always written, so an instance whose weight was never set stores 0.0.
     */
    private  double weigth;

    public double getWeigth() {
        return weigth;
    }

    public void setWeigth(double weigth) {
        this.weigth = weigth;
    }

    private Date createdDate;

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public ContentValues asContentValues() {

        ContentValues values = new ContentValues();
        values.put(WEIGHT_COLUMN, getWeigth());
        if(getVehicle() != null) {
            values.put(WEIGHT_VEHICLE, getVehicle());
        }

        // The date becomes text in yyyy-MM-dd HH:mm:ss form. Because the formatter is built
        // without a time zone, it uses the device's default zone.
        if(getCreatedDate() != null) {

            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String text = simpledateformat.format(getCreatedDate());

            values.put(WEIGHT_DATE_COLUMN, text);
        }
        // The boolean goes in through ContentValues' Boolean overload, with no conversion to a
        // number here.
        values.put(WEIGHT_IS_SEND, isSend);
        // The key goes under "Id" only, not BaseColumns._ID, and is written with no null or blank
        // check.
        values.put("Id", getKey());

        return  values;
    }

}
