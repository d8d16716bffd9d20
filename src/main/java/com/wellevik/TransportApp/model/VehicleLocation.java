/*
 * Holds one position sample: the vehicle and employee as int ids, latitude and longitude as
 * doubles, and the time. Every setter stores its value as given, with no range or null check.
 */
package com.wellevik.TransportApp.model;

import java.util.Date;

/**
 * A stored GPS position of a vehicle, a row of the VehicleLocation table.
 */
public class VehicleLocation extends BaseEntity {

    private int id;
    /**
     * vehicle and employee are plain int ids, not objects, and read 0 on a new instance until set.
     */
    private int vehicle;
    private int employee;
    private double latitude;
    private double longitude;
    /**
     * Kept by reference as passed to setDate, not copied.
     */
    private Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public int getEmployee() {
        return employee;
    }

    public void setEmployee(int employee) {
        this.employee = employee;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
