/*
 * Callback pair that receives a DownloadFinishedEvent once after downloading and once after
 * unzipping.
 */
package com.wellevik.TransportApp.Interface;

import com.wellevik.TransportApp.event.DownloadFinishedEvent;

public interface IDownloadFinishedListener {
    void onDownloaded(DownloadFinishedEvent downloadFinishedEvent);

    void onUnziped(DownloadFinishedEvent downloadFinishedEvent);
}
