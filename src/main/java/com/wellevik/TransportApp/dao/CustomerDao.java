/*
 * Passes the database handle and table name for Customer entities up to EntityDao; its JSON
 * conversion and row mapping hooks return null for any input.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.Customer;

import org.json.JSONObject;

public class CustomerDao extends EntityDao<Customer> {
    public CustomerDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(Customer entiy) {
        return null;
    }

    @Override
    protected Customer fromCursor(Cursor cursor) {
        return null;
    }
}
