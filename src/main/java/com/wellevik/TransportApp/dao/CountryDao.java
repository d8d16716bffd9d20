/*
 * Passes the database handle and table name for Country entities up to EntityDao; its JSON
 * conversion and row mapping hooks return null for any input.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.Country;

import org.json.JSONObject;

public class CountryDao extends EntityDao<Country> {
    public CountryDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(Country entiy) {
        return null;
    }

    @Override
    protected Country fromCursor(Cursor cursor) {
        return null;
    }
}
