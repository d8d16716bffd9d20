/*
 * Lets an entity render itself as ContentValues for a database write.
 */
package com.wellevik.TransportApp.Interface;

import android.content.ContentValues;

public interface IWritableEntity {
    ContentValues asContentValues();
}
