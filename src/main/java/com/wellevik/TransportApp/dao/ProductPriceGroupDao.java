/*
 * Connects ProductPriceGroup to the generic EntityDao through its constructor. Both conversion
 * hooks return null, so this class maps no cursor rows to objects and produces no JSON output.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.ProductPriceGroup;

import org.json.JSONObject;

public class ProductPriceGroupDao extends EntityDao<ProductPriceGroup> {

    public ProductPriceGroupDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(ProductPriceGroup productPriceGroup) {
        return null;
    }

    @Override
    protected ProductPriceGroup fromCursor(Cursor c) {
        return null;
    }
}
