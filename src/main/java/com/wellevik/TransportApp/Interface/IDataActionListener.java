/*
 * Callback for finished data actions, plus an enum naming the action kinds, including failure.
 */
package com.wellevik.TransportApp.Interface;

import java.util.EventObject;

public interface IDataActionListener {
    public void onActionComplete(EventObject event);

    public enum ACTION_TYPE {
        DOWNLOAD, CACHE, UNZIP, ACTION_FAILED,
    }
}
