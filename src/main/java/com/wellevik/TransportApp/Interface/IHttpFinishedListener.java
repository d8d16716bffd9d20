/*
 * Callback pair that receives an HttpFinishedEvent after an HTTP request ends and after unzipping.
 */
package com.wellevik.TransportApp.Interface;

import com.wellevik.TransportApp.event.HttpFinishedEvent;

public interface IHttpFinishedListener {
    void onHttpFinished(HttpFinishedEvent httpFinishedEvent);
    void onUnziped(HttpFinishedEvent httpFinishedEvent);
}
