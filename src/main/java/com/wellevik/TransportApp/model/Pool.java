/*
 * Holds a pool's name and number as strings, together with the table and column-name constants
 * used to store it, and declares no ContentValues mapping of its own.
 */
package com.wellevik.TransportApp.model;

/**
 * 
 * @Description: A class that represents a pool
 *
 */
public class Pool extends BaseEntity {
    public static final String TABLE_NAME = "Vehicle";
    public static final String POOL_NAME = "PoolName";
    public static final String POOL_NUMBER = "PoolNumber";

    private String poolName;
    private String poolNumber;

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public String getPoolNumber() {
        return poolNumber;
    }

    public void setPoolNumber(String poolNumber) {
        this.poolNumber = poolNumber;
    }
}
