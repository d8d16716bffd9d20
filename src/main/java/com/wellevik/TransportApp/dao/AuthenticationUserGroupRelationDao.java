/*
 * Passes the database handle and table name for AuthenticationUserGroupRelation entities up to
 * EntityDao; both overridden hooks, JSON conversion and row mapping, return null for any input.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.AuthenticationUserGroupRelation;

import org.json.JSONObject;

public class AuthenticationUserGroupRelationDao extends EntityDao<AuthenticationUserGroupRelation> {
    public AuthenticationUserGroupRelationDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(AuthenticationUserGroupRelation entiy) {
        return null;
    }

    @Override
    protected AuthenticationUserGroupRelation fromCursor(Cursor cursor) {
        return null;
    }
}
