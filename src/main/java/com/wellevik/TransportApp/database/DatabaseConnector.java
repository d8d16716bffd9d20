/*
 * Opens one SQLite file read-write and hands out the connection. The database named
 * "transport_registration.db3" lives in the app's database directory and is first created through
 * DatabaseHelper if missing; any other name is taken from the application folder. If the file is
 * absent or opening fails, the connection stays null.
 */
package com.wellevik.TransportApp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.wellevik.TransportApp.Utils;

import java.io.File;
import java.util.Locale;

public class DatabaseConnector{
    private SQLiteDatabase localDatabase;

    public DatabaseConnector(Context context, String localDbFileName){
        if(localDbFileName.equals("transport_registration.db3")){
            if(!Utils.databaseExists("transport_registration.db3")){
                // Calling getWritableDatabase makes the helper create the file and schema; the
                // helper is closed at once and the file is reopened below.
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                databaseHelper.getWritableDatabase();
                databaseHelper.close();
            }
        }
        File applicationFolder = new File(Utils.getApplicationFolder());
        String appPath = "";
        if(localDbFileName.equals("transport_registration.db3"))
            appPath = context.getDatabasePath(localDbFileName).getPath();
        else
            appPath = applicationFolder.getPath() + File.separator + localDbFileName;

        // A missing file is not created here, so getDataBaseConnection then returns null.
        if(new File(appPath).exists()) {
            try{
                localDatabase= SQLiteDatabase.openDatabase(appPath, null, SQLiteDatabase.OPEN_READWRITE);
                localDatabase.setLocale(Locale.getDefault());
            }
            catch(Exception ex){
            }
        }
    }

    /**
     * Has no body; the connection is already open after construction.
     */
    public final void open() throws SQLiteException {
    }

    /**
     * Safe to call when opening failed or the database is already closed.
     */
    public final void close() {
        if(null != localDatabase && localDatabase.isOpen()){
            localDatabase.close();
        }

    }

    public final synchronized SQLiteDatabase getDataBaseConnection(){
        return localDatabase;
    }

}
