/*
 * Loads the predefined message texts from SQLite, sorted by their Sorting column, for a selection
 * list. fromCursor finds column indexes once and sets only the fields whose columns exist,
 * returning null if mapping throws. getAllForSpinner collects every row that maps successfully.
 * asJSON returns null, so these messages have no JSON form here.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.StandardMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StandardMessagesDao extends EntityDao<StandardMessages>  {
    private int idCol, messageCol, statusCodeCol, sortingCol;
    /**
     * False until the first initializeColumns call and never cleared here, so later cursors are
     * read with the first cursor's indexes.
     */
    private boolean columnsIndexesInitialized;




    public StandardMessagesDao(SQLiteDatabase database, String table) {
        super(database, table);
    }

    @Override
    protected JSONObject asJSON(StandardMessages entity) {

        return null;
    }
    private void initializeColumns(Cursor cursor) {

        if(!columnsIndexesInitialized) {
            idCol = cursor.getColumnIndex("Id");
            messageCol = cursor.getColumnIndex("Message");
            statusCodeCol = cursor.getColumnIndex("StatusCode");
            sortingCol = cursor.getColumnIndex("Sorting");

            columnsIndexesInitialized = true;
        }

    }

    @Override
    protected StandardMessages fromCursor(Cursor cursor) {
        try {
            StandardMessages standardMessages = null;

            initializeColumns(cursor);

            standardMessages = new StandardMessages();

            // Each field is copied only when its column exists (index >= 0); Sorting is read as an
            // int and the other fields as text.
            if(idCol >= 0)
                standardMessages.setKey(cursor.getString(idCol));

            if(messageCol >= 0)
                standardMessages.setmMessage(cursor.getString(messageCol));

            if(statusCodeCol >= 0)
                standardMessages.setmStatusCode(cursor.getString(statusCodeCol));

            if(sortingCol >= 0)
                standardMessages.setmSorting(cursor.getInt(sortingCol));

            return standardMessages;

        } catch (Exception ex) {
            return null;
        }
    }

    public List<StandardMessages> getAllForSpinner() {
        List<StandardMessages> result = new ArrayList<StandardMessages>();
        StandardMessages standardMessages = new StandardMessages();
        // Ascending Sorting decides the list order; rows with equal Sorting come back in whatever
        // order SQLite returns them.
        String sql = "select * from StandardMessages order by Sorting asc";
        if(daoDatabase != null) {
            Cursor cursor = daoDatabase.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    standardMessages = fromCursor(cursor);
                    // Rows that fail to map come back as null and are left out, so the list can be
                    // shorter than the table.
                    if (standardMessages != null)
                        result.add(standardMessages);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        // The result is an empty list, not null, when there is no database or the table has no
        // rows.
        return result;
    }

}
