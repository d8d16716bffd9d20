package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.Authentication;

import org.json.JSONObject;

/**
 * Provides data operations related to user authentication
 */
public class AuthenticationDao extends EntityDao<Authentication> {
    /**
     * Column positions are looked up once, from the first cursor, and reused for every later
     * cursor on this DAO.
     */
    private int idCol, userNameCol, passwordCol,userRoleCol;
    private boolean columnIndexesInitialized;

    public AuthenticationDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(Authentication entiy) {
        return null;
    }

    @Override
    protected Authentication fromCursor(Cursor cursor) {
        try {
            initiatlizeColumns(cursor);
            Authentication authentication = new Authentication();
            // Id and UserRole are set only when positive, and strings only when not null. Zero or
            // null columns leave the defaults in place.
            if(cursor.getInt(idCol)>0)authentication.setKey(Integer.toString(cursor.getInt(idCol)));
            if(cursor.getString(userNameCol) != null)authentication.setUserName(cursor.getString(userNameCol));
            if(cursor.getString(passwordCol) != null)authentication.setPassword(cursor.getString(passwordCol));
            if(cursor.getInt(userRoleCol) > 0)authentication.setUserRole(cursor.getInt(userRoleCol));
            return authentication;
        }catch(Exception e)
        {
            // A failure while reading the row yields null, which AuthenticateUser returns as if no
            // user matched.
            return null;
        }
    }

    private void initiatlizeColumns(Cursor cursor) {
        if (!columnIndexesInitialized) {
            idCol = cursor.getColumnIndex("Id");
            userNameCol = cursor.getColumnIndex("UserName");
            passwordCol = cursor.getColumnIndex("Password");
            userRoleCol = cursor.getColumnIndex("UserRole");
            columnIndexesInitialized = true;
        }
    }

    /**
     * Authenticates the user with the given user name and password
     *
     * @param userName is a Non-nullable{@link String} Representation of the user name
     * @param password is a Non-nullable{@link String} representation of the user password
     * @return Authenticated {@link Authentication} is the user object, returns null if
     * no user matches or there is no DB connection
     */
    public Authentication AuthenticateUser(String userName, String password) {
        Authentication authenticatedAuthentication = null;
        if (daoDatabase != null) {
            // Both values are bound as parameters. Only the first matching row is used.
            Cursor cursor = daoDatabase.rawQuery("select * from Authentication where UserName = ? and Password = ?",
                    new String[]{userName, password});

            if (cursor != null) {
                if (cursor.moveToFirst())
                    authenticatedAuthentication = fromCursor(cursor);
                // Closed whether or not a row matched.
                cursor.close();
            }
        }
        return authenticatedAuthentication;
    }

}
