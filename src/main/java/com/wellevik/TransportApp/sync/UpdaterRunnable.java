/*
 * Stores the Context passed to its constructor and defines nothing else.
 */
package com.wellevik.TransportApp.sync;

import android.content.Context;

public class UpdaterRunnable {

    Context mContext;

    public UpdaterRunnable(Context pContext)
    {
        mContext = pContext;
    }
}
