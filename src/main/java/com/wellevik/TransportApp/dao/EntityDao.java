/*
 * Generic base for table access, where subclasses supply fromCursor to map a row and asJSON to
 * serialize one. Reads query tableName and hand each row to fromCursor, skipping rows that map to
 * null. Writes and deletes act only on entities implementing IWritableEntity whose asContentValues
 * is non-null; otherwise they return 0. Rows are matched either on the "Id" column or on "_id",
 * depending on the method, and getKey supplies the value in both cases. If daoDatabase is null,
 * reads return empty results or null and writes return 0.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.Interface.IBaseDao;
import com.wellevik.TransportApp.Interface.IWritableEntity;
import com.wellevik.TransportApp.model.BaseEntity;
import com.wellevik.TransportApp.model.PoolOrder;
import com.wellevik.TransportApp.model.RouteSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class EntityDao<T extends BaseEntity> implements IBaseDao<T> {
    protected SQLiteDatabase daoDatabase;
    protected String tableName;

    public EntityDao(SQLiteDatabase db, String tbName){
        daoDatabase = db;
        tableName = tbName;
    }
    /**
     * Must read only the current row without moving the cursor; returning null makes the getAll
     * methods skip that row.
     */
    protected abstract T fromCursor(Cursor c);
    protected abstract JSONObject asJSON(T entity);

    @Override
    public HashMap<Integer, T> getAll(String orderBy) {
        HashMap<Integer, T> entities = new HashMap<>();
        if(daoDatabase!=null){
            Cursor c = daoDatabase.query(tableName, null, null, null,null,null, orderBy);
            if(c!=null){
                if (c.moveToFirst()) {
                    do {
                        T enitity = fromCursor(c);
                        if(enitity!=null)
                            entities.put(c.getPosition(), enitity);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
        return entities;
    }

    @Override
    public ArrayList<T> getAll() {
        ArrayList<T> entities = new ArrayList<>();
        if(daoDatabase!=null){
            Cursor c = daoDatabase.query(tableName, null, null, null, null, null, null);
            if(c!=null){
                if (c.moveToFirst()) {
                    do {
                        T enitity = fromCursor(c);
                        if(enitity!=null)
                            entities.add(enitity);
                    } while (c.moveToNext());
                }
                c.close();
            }

        }
        return entities;
    }

    @Override
    public T getById(String Id) {
        T entity = null;
        if(Id!=null && daoDatabase != null){
            // "LIMIT 1" is appended through the orderBy argument, so at most one row is read. A
            // null Id returns null without a query.
            Cursor c = daoDatabase.query(tableName, null, "Id =?", new String[]{Id}, null, null, "Id LIMIT 1");
            if(c!=null){
                if (c.moveToFirst()) {
                    entity =  fromCursor(c);
                }
                c.close();
            }

        }
        return entity;
    }

    @Override
    public int updateEntityForeign(T entity) {
        int count = 0;
        if(entity instanceof IWritableEntity && daoDatabase!=null) {
            ContentValues cv = ((IWritableEntity)entity).asContentValues();
            if(cv!=null && daoDatabase!=null ){
                // Returns the number of rows whose Id equals getKey.
                count = daoDatabase.update(tableName, cv, "Id =?", new String[]{entity.getKey()});
            }
        }
        return count;
    }

    @Override
    public int updateEntityInternal(T entity) {
        int count = 0;
        if(entity instanceof IWritableEntity && daoDatabase!=null) {
            ContentValues cv = ((IWritableEntity)entity).asContentValues();
            if(cv!=null){
                try
                {
                    if(daoDatabase!=null){
                        // RouteSchedule and PoolOrder rows are matched on Id and every other type
                        // on _id, so getKey must hold the value of the matching column for the
                        // entity's type.
                        if (entity instanceof RouteSchedule || entity instanceof PoolOrder){
                            count = daoDatabase.update(tableName, cv, "Id =?", new String[]{entity.getKey()});
                        } else {
                            count = daoDatabase.update(tableName, cv, "_id =?", new String[]{entity.getKey()});
                        }

                    }
                }
                catch(Exception e)
                {
                    e.toString();
                }
            }
        }
        return count;
    }

    public int updateEntityInternalByKey(T entity) {
        int count = 0;
        if(entity instanceof IWritableEntity && daoDatabase!=null) {
            ContentValues cv = ((IWritableEntity)entity).asContentValues();
            if(cv!=null){
                try
                {
                    if(daoDatabase!=null){
                        count = daoDatabase.update(tableName, cv, "Id =?", new String[]{entity.getKey()});
                    }
                }
                catch(Exception e)
                {
                    e.toString();
                }
            }
        }
        return count;
    }

    public long insertEntity(T entity){
        long id = 0;
        try {
            if(entity instanceof IWritableEntity && daoDatabase!=null) {
                ContentValues cv = ((IWritableEntity) entity).asContentValues();
                if (cv != null && daoDatabase != null) {
                    // insertOrThrow returns the new row id. A caught failure returns -1, while a
                    // non-writable entity or a null database returns 0, so callers can tell the
                    // two cases apart.
                    id = daoDatabase.insertOrThrow(tableName, null, cv);
                }
            }
        }
        catch(Exception e)
        {
            e.toString();
            return -1;
        }
        return id;
    }

    public int deleteEntity(T entity) {
        int count = 0;
        if(entity instanceof IWritableEntity && daoDatabase!=null) {
            // The ContentValues are built only so that a null result skips the delete; rows are
            // matched on Id.
            ContentValues cv = ((IWritableEntity)entity).asContentValues();
            if(cv!=null){
                if(daoDatabase!=null){
                    count = daoDatabase.delete(tableName, "Id =?", new String[]{entity.getKey()});
                }
            }
        }
        return count;
    }

    public int deleteAllEntity(){
        int count = 0;
        if(daoDatabase!=null){
            // A null where clause deletes every row in the table and returns how many were
            // removed.
            count = daoDatabase.delete(tableName, null, null);
        }
        return count;
    }


    public int deleteEntityInternal(T entity) {
        int count = 0;
        if(entity instanceof IWritableEntity && daoDatabase!=null) {
            ContentValues cv = ((IWritableEntity)entity).asContentValues();
            if(cv!=null){
                if(daoDatabase!=null){
                    // Unlike deleteEntity, this matches the _id column against getKey.
                    count = daoDatabase.delete(tableName, "_id =?", new String[]{entity.getKey()});
                }
            }
        }
        return count;
    }
    public int deleteEntityInternalByKey(T entity) {
        int count = 0;
        if(entity instanceof IWritableEntity && daoDatabase!=null) {
            ContentValues cv = ((IWritableEntity)entity).asContentValues();
            if(cv!=null){
                if(daoDatabase!=null){
                    count = daoDatabase.delete(tableName, "Id =?", new String[]{entity.getKey()});
                }
            }
        }
        return count;
    }

    public int deleteEntity(String key) {
        int count = 0;
        if(key!=null && daoDatabase!=null) {
            // A null key returns 0 without touching the table.
            count = daoDatabase.delete(tableName, "Id =?", new String[]{key});
        }
        return count;
    }

    public JSONArray createJSONArray(List<T> entities) {
        // A null list returns null; an empty list returns an empty array. Any exception thrown
        // while building the array also gives null.
        if (entities != null) {
            try {
                JSONArray jsonEntities = new JSONArray();
                for (T entity : entities) {
                    JSONObject entityObject = asJSON(entity);
                    jsonEntities.put(entityObject);
                }
                return jsonEntities;
            } catch (Exception e) {
                // Any failure while building the array yields null
            }

        }
        return null;
    }
}
