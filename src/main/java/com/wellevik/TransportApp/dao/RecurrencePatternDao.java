/*
 * Connects RecurrencePattern to the generic EntityDao through its constructor. Both conversion
 * hooks return null, so this class maps no cursor rows to objects and produces no JSON output.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.RecurrencePattern;

import org.json.JSONObject;

public class RecurrencePatternDao extends EntityDao<RecurrencePattern> {

    public RecurrencePatternDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(RecurrencePattern recurrencePattern) {
        return null;
    }

    @Override
    protected RecurrencePattern fromCursor(Cursor c) {
        return null;
    }
}
