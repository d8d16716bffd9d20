/*
 * Lets a type load itself from a JSONObject, reporting success, and serialize itself back to one.
 */
package com.wellevik.TransportApp.Interface;

import org.json.JSONObject;

public interface IJSONExtensions<T> {
    boolean FromJSON(JSONObject json);
    JSONObject ToJSONObject();
}
