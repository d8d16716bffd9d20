/*
 * Plain holder for a vehicle's name, registration number and navigation mode, with column names
 * for its table and separate key names for the values kept in shared preferences.
 */
package com.wellevik.TransportApp.model;

public final class Vehicle extends BaseEntity {

    public static final String TABLE_NAME = "Vehicle";
    public static final String NAME = "Name";
    public static final String REGITRATION_NUMBER = "RegistrationNumber";
    public static final String NAVIGATION_MODE = "NavigationMode";

    /**
     * These are preference keys. SHARED_PREF_NAVIGATION and the NAVIGATION_MODE column share the
     * same string, "NavigationMode".
     */
    public static final String SHARED_PREF_NAVIGATION = "NavigationMode";
    public static final String SHARED_PREF_NAME = "VehicleName";
    public static final String SHARED_PREF_ID = "VehicleId";
    public static final String SHARED_PREF_REGISTRATION = "VehicleRegistration";






    private String RegistrationNumber;
    /**
     * Navigation mode is a raw int, and no allowed values for it are defined in this class.
     */
    private int mNavigationMode;
    private String Name;


    public String getRegistrationNumber() {
        return RegistrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.RegistrationNumber = registrationNumber;
    }



    public int getmNavigationMode() {
        return mNavigationMode;
    }

    public void setmNavigationMode(int mNavigationMode) {
        this.mNavigationMode = mNavigationMode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
