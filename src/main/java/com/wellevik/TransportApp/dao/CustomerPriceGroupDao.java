/*
 * Passes the database handle and table name for CustomerPriceGroup entities up to the EntityDao
 * base class; its JSON conversion and row mapping hooks both return null for any input.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.CustomerPriceGroup;

import org.json.JSONObject;

public class CustomerPriceGroupDao extends EntityDao<CustomerPriceGroup> {
    public CustomerPriceGroupDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(CustomerPriceGroup entiy) {
        return null;
    }

    @Override
    protected CustomerPriceGroup fromCursor(Cursor cursor) {
        return null;
    }
}
