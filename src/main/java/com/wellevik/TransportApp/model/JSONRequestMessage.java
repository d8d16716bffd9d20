/*
 * Builds the JSON body that identifies a vehicle and an employee.
 */
package com.wellevik.TransportApp.model;

import com.wellevik.TransportApp.Interface.IJSONExtensions;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequestMessage implements IJSONExtensions<JSONRequestMessage> {
    private int Vehicle;
    private int Employee;

    public int getVehicle() {
        return Vehicle;
    }

    public void setVehicle(int vehicle) {
        Vehicle = vehicle;
    }

    public int getEmployee() {
        return Employee;
    }

    public void setEmployee(int employee) {
        Employee = employee;
    }

    /**
     * Writes both ids as ints. For vehicle 3 and employee 7 it gives {"Vehicle":3,"Employee":7},
     * and unset ids are sent as 0.
     */
    @Override
    public JSONObject ToJSONObject() {
        JSONObject object = null;

        try {
            object = new JSONObject();
            object.put("Vehicle", getVehicle());
            object.put("Employee", getEmployee());
        } catch (JSONException ex) {

        }

        return object;
    }

    @Override
    public boolean FromJSON(JSONObject jsonObject) {
        return false;
    }
}
