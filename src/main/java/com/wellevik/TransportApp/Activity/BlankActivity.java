/*
 * Finishes itself immediately in onCreate, so starting it shows nothing and returns at once.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.os.Bundle;

public class BlankActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
