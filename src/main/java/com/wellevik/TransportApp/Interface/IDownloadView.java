/*
 * Gives other code the context, status label, progress bar and download/cancel buttons of a
 * download screen, without tying it to a concrete class.
 */
package com.wellevik.TransportApp.Interface;

import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface IDownloadView {
    Context getViewContext();
    TextView getStatusTextView();
    ProgressBar getDownloadProgressBar();
    Button getDownloadButton();
    Button getCancelButton();
}
