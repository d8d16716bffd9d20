/*
 * Reads named settings rows from SQLite, each identified by a user id and a setting name, and maps
 * them to Settings objects. fromCursor finds column indexes on its first call and reuses them.
 * Each getter runs one query by name, most of them for user "0", and maps only the first matching
 * row. getNavigationMode also turns a user's stored integer into a NavigationModes value.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.NavigationModes;
import com.wellevik.TransportApp.model.Settings;

import org.json.JSONObject;

public class SettingsDao extends EntityDao<Settings> {
    private int userIdCol, nameCol, strValueCol, intValueCol, numericValueCol, bitValueCol, idCol;
    /**
     * False until the first initializeColoumns call and never cleared here, so column indexes come
     * from the first cursor seen.
     */
    private boolean columnIndexesInitialized;

    public SettingsDao(SQLiteDatabase database, String table) {
        super(database, table);
    }

    @Override
    protected JSONObject asJSON(Settings entity) {

        return null;
    }

    @Override
    protected Settings fromCursor(Cursor cursor) {
        try {
            Settings setting = null;

            initializeColoumns(cursor);

            setting = new Settings();

            // Text columns are copied only when they are not null, so a NULL value leaves the
            // model's default.
            if(cursor.getString(idCol) != null)
                setting.setKey(cursor.getString(idCol));

            if(cursor.getString(userIdCol) != null)
                setting.setmUserId(cursor.getString(userIdCol));

            if(cursor.getString(nameCol) != null)
                setting.setmName(cursor.getString(nameCol));

            if(cursor.getString(strValueCol) != null)
                setting.setmStrValue(cursor.getString(strValueCol));

            // intValue is copied only when it is above 0, so 0 or a negative value leaves the
            // model's default; numericValue below follows the same rule.
            if(cursor.getInt(intValueCol) > 0)
                setting.setmIntValue(cursor.getInt(intValueCol));

            // Any nonzero bitValue reads as true: 2 gives true and 0 gives false.
            if(cursor.getInt(bitValueCol) == 0)
                setting.setmBitValue(false);
            else setting.setmBitValue(true);

            if(cursor.getDouble(numericValueCol) > 0)
                setting.setmNumericValue(cursor.getDouble(numericValueCol));

            return setting;
        } catch (Exception ex) {
            return null;
        }
    }

    private void initializeColoumns(Cursor cursor) {

        if(!columnIndexesInitialized) {
            idCol = cursor.getColumnIndex("Id");
            userIdCol =  cursor.getColumnIndex("UserId");
            nameCol = cursor.getColumnIndex("Name");
            strValueCol = cursor.getColumnIndex("strValue");
            intValueCol = cursor.getColumnIndex("intValue");
            bitValueCol = cursor.getColumnIndex("bitValue");
            numericValueCol = cursor.getColumnIndex("numericValue");

            columnIndexesInitialized = true;
        }

    }

    /**
     * Reads the user-0 SendVehicleLocation row, the same row that getLocationInterval reads.
     */
    public Settings getMessagePollInterval() {
        try {
            if (daoDatabase != null) {
                String strSql = "select * from Settings where UserId = ? and Name = ?";
                Cursor cursor = daoDatabase.rawQuery(strSql, new String[]{"0", "SendVehicleLocation"});
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        return fromCursor(cursor);
                    }
                }
            }

            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Maps the user's DefaultNavigationMode intValue to a mode: 1 to 4 choose a specific mode, and
     * any other value gives Default. For example, 3 gives AddressTextOnly and 9 gives Default.
     * Returns null when the database or user id is missing, no row matches, the row fails to map,
     * or anything throws.
     */
    public NavigationModes getNavigationMode(String userId) {
        try {
            if(daoDatabase != null && userId != null) {
                String strSql = "select * from Settings where UserId = ? and Name = ?";
                Cursor cursor = daoDatabase.rawQuery(strSql, new String[]{userId, "DefaultNavigationMode"});
                if(cursor != null){if(cursor.moveToFirst())
                    {
                        Settings settings = fromCursor(cursor);
                        if(settings != null) {
                            NavigationModes rv;
                            switch(settings.getmIntValue()) {
                                case 0: default: rv = NavigationModes.Default; break;
                                case 1: rv = NavigationModes.AddressTextThenLongLat; break;
                                case 2: rv = NavigationModes.LongLatThenAddressText; break;
                                case 3: rv = NavigationModes.AddressTextOnly; break;
                                case 4: rv = NavigationModes.longLatOnly; break;
                            }
                            cursor.close();
                            return rv;
                        }
                    }
                    cursor.close();
                }

            }

            return null;
        } catch (Exception ex) { return null; }

    }

    /**
     * Returns the first user-0 SendVehicleLocation row, or null when there is none or the read
     * throws.
     */
    public Settings getLocationInterval() {
        try {
            if (daoDatabase != null) {
                String strSql = "select * from Settings where UserId = ? and Name = ?";
                Cursor cursor = daoDatabase.rawQuery(strSql, new String[]{"0", "SendVehicleLocation"});
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        return fromCursor(cursor);
                    }
                }
            }

            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the user-0 ProductIdNotes row; returns null when there is no database or no row
     * matches.
     */
    public Settings getDefaultProduct() {

        Settings rv = null;

        if(daoDatabase != null) {
            String strSql = "select * from Settings where UserId = ? and Name = ?";
            Cursor cursor = daoDatabase.rawQuery(strSql, new String[]{"0", "ProductIdNotes"});

            if (cursor!= null && cursor.moveToFirst()) {
                rv = fromCursor(cursor);
            }

            cursor.close();
        }
            return rv;
    }

    /**
     * Reads PoolModule only for user "0", unlike getIfPoolIsEnabled, which ignores the user.
     */
    public Settings getIfPoolEnabled() {

        Settings rv = null;

        if(daoDatabase != null) {
            String strSql = "select * from Settings where UserId = ? and Name = ?";
            Cursor cursor = daoDatabase.rawQuery(strSql, new String[]{"0", "PoolModule"});

            if (cursor!= null && cursor.moveToFirst()) {
                rv = fromCursor(cursor);
            }

            cursor.close();
        }
        return rv;
    }

    public Settings getDefaultPause() {
        Settings rv = null;

        if(daoDatabase != null) {
            String strSql = "select * from Settings where UserId = ? and Name = ?";
            Cursor cursor = daoDatabase.rawQuery(strSql, new String[]{"0", "DefaultPause"});

            if (cursor!= null && cursor.moveToFirst()) {
                rv = fromCursor(cursor);
            }

            cursor.close();
        }
        return rv;
    }
    /**
     * Matches PoolModule for any user and has no ORDER BY, so when several users have this row,
     * whichever one SQLite returns first is mapped.
     */
    public Settings getIfPoolIsEnabled() {

        Settings rv = null;

        if(daoDatabase != null) {
            String strSql = "select * from Settings where  Name = ?";
            Cursor cursor = daoDatabase.rawQuery(strSql, new String[]{ "PoolModule"});

            if (cursor!= null && cursor.moveToFirst()) {
                rv = fromCursor(cursor);
            }

            cursor.close();
        }
        return rv;
    }

    /**
     * Looks up the Suppliment setting for any user; when more than one row matches, the first one
     * returned is mapped.
     */
    public Settings getIfSupplimentIsEnabled() {

        Settings rv = null;

        if(daoDatabase != null) {
            String strSql = "select * from Settings where  Name = ?";
            Cursor cursor = daoDatabase.rawQuery(strSql, new String[]{ "Suppliment"});

            if (cursor!= null && cursor.moveToFirst()) {
                rv = fromCursor(cursor);
            }

            cursor.close();
        }
        return rv;
    }


    /**
     * Returns the user-0 WageData row as the setting for showing a pause, or null when there is
     * none.
     */
    public Settings getShowPause() {
        Settings rv = null;

        if(daoDatabase != null) {
            String strSql = "select * from Settings where UserId = ? and Name = ?";
            Cursor cursor = daoDatabase.rawQuery(strSql, new String[]{"0", "WageData"});

            if (cursor!= null && cursor.moveToFirst()) {
                rv = fromCursor(cursor);
            }

            cursor.close();
        }
        return rv;
    }
}
