/*
 * Links a route id to a vehicle id, with an optional start and end date. No method checks that
 * either date is set or that the start comes before the end.
 */
package com.wellevik.TransportApp.model;

import java.util.Date;

/**
 * A row of the RouteVehicleRelation table: a route assigned to a vehicle, optionally between two
 * dates.
 */
public class RouteVehicleRelation extends BaseEntity {

    private int routeId;
    private int vehicleId;
    /**
     * Both dates are kept by reference as given to their setters, so changing the caller's Date
     * later changes this relation.
     */
    private Date routeStartDate;
    private Date routeEndDate;

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Date getRouteStartDate() {
        return routeStartDate;
    }

    public void setRouteStartDate(Date routeStartDate) {
        this.routeStartDate = routeStartDate;
    }

    public Date getRouteEndDate() {
        return routeEndDate;
    }

    public void setRouteEndDate(Date routeEndDate) {
        this.routeEndDate = routeEndDate;
    }
}
