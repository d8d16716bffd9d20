/*
 * Binds the generic EntityDao operations to EnumType and the table named at construction; the
 * inherited writes act only if EnumType implements IWritableEntity.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.EnumType;

import org.json.JSONObject;

public class EnumTypeDao extends EntityDao<EnumType> {
    public EnumTypeDao(SQLiteDatabase db, String tableName){
        super(db, tableName);
    }

    @Override
    protected EnumType fromCursor(Cursor c) {
        return null;
    }

    @Override
    protected JSONObject asJSON(EnumType entity) {
        return null;
    }
}
