/*
 * Reads rows of the Enum table into Enum objects and returns them as a list, as a map keyed by the
 * Key column, as a single item, or nested by EnumType. Column indexes are resolved from the first
 * cursor that fromCursor sees and are reused for the life of the instance. This works because
 * every query here selects all columns of Enum. fromCursor returns null when any column read
 * fails.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.Enum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EnumDao extends EntityDao<Enum> {
    /**
     * Set once and never reset; a later cursor with a different column layout would be read using
     * the first cursor's indexes.
     */
    private boolean columnIndexesinitialized;
    private int idCol;
    private int enumTypeCol;
    private int keyCol;
    private int valueCol;
    private int sortOrderCol;

    public EnumDao(SQLiteDatabase db, String tableName){
        super(db, tableName);
    }

    @Override
    protected Enum fromCursor(Cursor c) {
        try{
            initializeColoumns(c);
            Enum enumItem = new Enum();
            // Id is stored only when it is positive, and EnumType likewise, so both stay unset for
            // values of 0 or less.
            if (c.getInt(idCol) > 0) {
                enumItem.setKey(c.getString(idCol));
            }
            if(c.getInt(enumTypeCol)>0){
                enumItem.setEnumType((c.getInt(enumTypeCol)));
            }
            if(c.getString(keyCol)!=null){
                enumItem.setEnumkey(c.getString(keyCol));
            }

            if(c.getString(valueCol)!=null){
                enumItem.setEnumValue(c.getString(valueCol));
            }
            // SortOrder is set unconditionally, so 0 is kept as a real value.
            enumItem.setSortOrder(c.getInt(sortOrderCol));
            return enumItem;
        }catch (Exception ex){
            return null;
        }
    }

    private void initializeColoumns(Cursor c){
        if(!columnIndexesinitialized){ // Column indexes are looked up only once, from the first cursor
            idCol = c.getColumnIndex("Id");
            enumTypeCol = c.getColumnIndex("EnumType");
            keyCol = c.getColumnIndex("Key");
            valueCol = c.getColumnIndex("Value");
            sortOrderCol = c.getColumnIndex("SortOrder");
            columnIndexesinitialized = true;
        }
    }

    public List<Enum> getAllEnumByType(int type) {
        List<Enum> enums = new ArrayList<>();
        if(daoDatabase!=null){
            // The int type is bound as text, so type 3 becomes the argument "3".
            Cursor c = daoDatabase.rawQuery("select * from Enum where EnumType = ?", new String[] {""+type});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Enum enumItem = fromCursor(c);
                        enums.add(enumItem);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return enums;
    }

    public HashMap<String, Enum> getAllEnumByTypeGrouped(int type){
        HashMap<String,Enum> enumHashMap = new HashMap<>();
        if(daoDatabase!=null){
            Cursor c = daoDatabase.rawQuery("select * from Enum where EnumType = ?", new String[] {""+type});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Enum enumItem = fromCursor(c);
                        // Items are keyed by getEnumkey, the Key column; a later row with the same
                        // key replaces the earlier one.
                        enumHashMap.put(enumItem.getEnumkey(), enumItem);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return enumHashMap;
    }
    public Enum getEnumByTypeKey(int type, String key) {
        Enum enumItem = null;
        if(daoDatabase!=null){
            // Only the first matching row is mapped; no match gives null.
            Cursor c = daoDatabase.rawQuery("select * from Enum where EnumType = ? and Key = ?", new String[] {""+type, key});
            if (c != null) {
                if (c.moveToFirst()) {
                    enumItem = fromCursor(c);
                }
            }
            c.close();
        }
        return enumItem;
    }

    /**
     * The outer key is EnumType and the inner key is getKey (the Id), unlike
     * getAllEnumByTypeGrouped, which keys on Key. For example, rows with Id 5 and Id 6 of type 2
     * give {2: {"5": …, "6": …}}. An inner map is created the first time its type appears.
     */
    public HashMap<Integer, HashMap<String, Enum>> getAllEnumsSorted() {
        HashMap<Integer,HashMap<String, Enum>> enumHashMapMap = new HashMap<>();
        if(daoDatabase!=null){
            Cursor c = daoDatabase.rawQuery("select * from Enum", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Enum enumItem = fromCursor(c);
                        HashMap<String, Enum> enumHashMap = enumHashMapMap.get(enumItem.getEnumType());
                        if(enumHashMap != null){
                            enumHashMap.put(enumItem.getKey(), enumItem);
                        } else {
                            enumHashMap = new HashMap<>();
                            enumHashMap.put(enumItem.getKey(), enumItem);
                            enumHashMapMap.put(enumItem.getEnumType(), enumHashMap);
                        }

                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return enumHashMapMap;
    }

    @Override
    protected JSONObject asJSON(Enum entity) {
        return null;
    }
}
