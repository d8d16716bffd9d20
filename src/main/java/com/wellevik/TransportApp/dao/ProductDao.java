/*
 * Reads Product table rows into Product objects. Column positions are looked up once from the
 * first cursor and then reused. The search methods match item numbers by substring or exactly,
 * restricted to products allowed for app lines where stated. They sort by ItemNumber cast to an
 * integer. The line-creation lists use a placeholder entry with key "-1" and a localized prompt
 * text, and getAllProductAsKeyPair turns products into int key / name pairs.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.model.KeyPairValue;
import com.wellevik.TransportApp.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductDao extends EntityDao<Product> {
    /**
     * Once this flag is true, the indexes cached below are reused for every later cursor. Every
     * query must therefore return the same column layout; all queries here use select * from
     * Product.
     */
    private boolean columnIndexesInitialized;
    private int idCol;
    private int itemNumberCol;
    private int itemDescriptionCol;
    private int productGroupCol;
    private int eanCol;
    private int costPriceCol;
    private int salesPriceCol;
    private int recommendedPriceCol;
    private int unitCol;
    private int priceGroupCol;
    private int workTypeCol;
    private int allowForAppLineCol;
    private int itemNameCol;

    public ProductDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(Product product) {
        return null;
    }

    @Override
    protected Product fromCursor(Cursor cur) {
        // Any exception thrown while reading makes the method return null instead of a partly
        // filled Product.
        try {
            this.initializeColumns(cur);
            Product result = new Product();
            // Ids of 0 or below leave the key unset.
            if (cur.getInt(this.idCol) > 0) {
                result.setKey(cur.getString(this.idCol));
            }
            if (cur.getString(this.itemNumberCol) != null) {
                result.setItemNumber(cur.getString(this.itemNumberCol));
            }
            if (cur.getString(this.itemNameCol) != null) {
                result.setItemName(cur.getString(this.itemNameCol));
            }
            if (cur.getString(this.itemDescriptionCol) != null) {
                result.setItemDescription(cur.getString(this.itemDescriptionCol));
            }
            if (cur.getString(this.eanCol) != null) {
                result.setEan(cur.getString(this.eanCol));
            }
            // Numeric fields are copied only when positive, so a zero or negative value keeps the
            // Product default.
            if (cur.getInt(this.productGroupCol) > 0) {
                result.setProductGroup(cur.getInt(this.productGroupCol));
            }
            if (cur.getDouble(this.costPriceCol) > 0.0D) {
                result.setCostPrice(cur.getDouble(this.costPriceCol));
            }
            if (cur.getDouble(this.salesPriceCol) > 0.0D) {
                result.setSalesPrice(cur.getDouble(this.salesPriceCol));
            }
            if (cur.getDouble(this.recommendedPriceCol) > 0.0D) {
                result.setRecommendedPrice(cur.getDouble(this.recommendedPriceCol));
            }
            if (cur.getInt(this.unitCol) > 0) {
                result.setUnit(cur.getInt(this.unitCol));
            }
            if (cur.getInt(this.priceGroupCol) > 0) {
                result.setPriceGroup(cur.getInt(this.priceGroupCol));
            }
            // WorkType and AllowForAppLine are guarded by whether the column exists rather than by
            // their value, so a zero WorkType is still set.
            if (this.workTypeCol >= 0) {
                result.setWorkType(cur.getInt(this.workTypeCol));
            }
            if (this.allowForAppLineCol >= 0) {
                // Only the exact value 1 counts as allowed; 0, 2 or any other value stores false.
                if (cur.getInt(this.allowForAppLineCol) == 1) {
                    result.setAllowForAppLine(true);
                } else {
                    result.setAllowForAppLine(false);
                }
            }
            return result;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Caches each column index from the first cursor seen and skips the lookup on later calls.
     */
    private void initializeColumns(Cursor cursor) {
        if (!this.columnIndexesInitialized) {
            this.idCol = cursor.getColumnIndex("Id");
            this.itemNumberCol = cursor.getColumnIndex("ItemNumber");
            this.itemNameCol = cursor.getColumnIndex("ItemName");
            this.itemDescriptionCol = cursor.getColumnIndex("ItemDescription");
            this.productGroupCol = cursor.getColumnIndex("ProductGroup");
            this.eanCol = cursor.getColumnIndex("EAN");
            this.costPriceCol = cursor.getColumnIndex("CostPrice");
            this.salesPriceCol = cursor.getColumnIndex("SalesPrice");
            this.recommendedPriceCol = cursor.getColumnIndex("RecommendedPrice");
            this.unitCol = cursor.getColumnIndex("Unit");
            this.priceGroupCol = cursor.getColumnIndex("PriceGroup");
            this.workTypeCol = cursor.getColumnIndex("WorkType");
            this.allowForAppLineCol = cursor.getColumnIndex("AllowForAppLine");
            this.columnIndexesInitialized = true;
        }

    }

    public List<Product> getSearchProductForLineCreation(String filter) {
        List<Product> result = new ArrayList<>();

        if (daoDatabase != null) {
            // Wrapping the filter in % makes LIKE match anywhere in ItemNumber; for example, "12"
            // matches "1203" and "512".
            String likeFilter = "%" + filter + "%";

            // The integer cast sorts item numbers by numeric value, so "9" comes before "10",
            // which plain text ordering would reverse.
            String sql = "select * from Product where AllowForAppLine =? and ItemNumber like ? ORDER BY CAST(ITEMNUMBER as int)";
            Cursor cur = daoDatabase.rawQuery(sql, new String[]{"1", likeFilter});
            if (cur != null && cur.moveToFirst()) {
                do {
                    Product product = fromCursor(cur);
                    result.add(product);

                } while (cur.moveToNext());
            }
            cur.close();
        }
        // When nothing matches, a single prompt entry with key "-1" is returned, so the caller
        // never gets an empty list.
        if (result.size() == 0) {
            Product promptEntry = new Product();
            promptEntry.setKey("-1");
            promptEntry.setItemName(Utils.getApplicationContext().getString(R.string.dialog_product_choose));
            result.add(promptEntry);
        }
        return result;
    }

    /**
     * Returns the product built from the first row whose ItemNumber equals the filter exactly, or
     * null when there is none.
     */
    public Product getSearchProductFromAllProducts(String filter) {

        if (daoDatabase != null) {
            String sql = "select * from Product where ItemNumber = ? ORDER BY CAST(ITEMNUMBER as int)";
            Cursor cur = daoDatabase.rawQuery(sql, new String[]{filter});
            if (cur != null && cur.moveToFirst()) {
                Product product = fromCursor(cur);
                cur.close();
                return product;
            }
            cur.close();
        }

        return null;
    }


    public List<Product> getAllProductForLineCreation() {
        List<Product> result = new ArrayList<>();

        // The prompt entry is always at index 0, so real products start at index 1 in the returned
        // list.
        Product promptEntry = new Product();
        promptEntry.setKey("-1");
        promptEntry.setItemName(Utils.getApplicationContext().getString(R.string.dialog_product_choose));
        result.add(promptEntry);

        if (daoDatabase != null) {
            String sql = "select * from Product where AllowForAppLine =?  ORDER BY CAST(ITEMNUMBER as int)";
            Cursor cur = daoDatabase.rawQuery(sql, new String[]{"1"});
            if (cur != null && cur.moveToFirst()) {
                do {
                    Product product = fromCursor(cur);
                    result.add(product);

                } while (cur.moveToNext());
            }
            cur.close();
        }
        return result;
    }

    public List<KeyPairValue> getAllProductAsKeyPair() {
        List<KeyPairValue> result = new ArrayList<>();
        if (daoDatabase != null) {
            String sql = "select * from Product";
            Cursor cur = daoDatabase.rawQuery(sql, null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    Product product = fromCursor(cur);
                    KeyPairValue productPair = new KeyPairValue();
                    // The string key is parsed back to an int for KeyPairValue, so each product
                    // key must be a decimal integer.
                    productPair.setKey(Integer.parseInt(product.getKey()));
                    productPair.setValue(product.getItemName());
                    result.add(productPair);

                } while (cur.moveToNext());
            }
            cur.close();
        }
        return result;
    }
}
