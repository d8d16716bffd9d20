/*
 * Connects PriceDiscount to the generic EntityDao through its constructor. Both conversion hooks
 * return null, so this class maps no rows and produces no JSON.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.PriceDiscount;

import org.json.JSONObject;

public class PriceDiscountDao extends EntityDao<PriceDiscount> {

    public PriceDiscountDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(PriceDiscount priceDiscount) {
        return null;
    }

    @Override
    protected PriceDiscount fromCursor(Cursor c) {
        return null;
    }
}
