/*
 * Callback telling the implementer whether an automatic download is needed.
 */
package com.wellevik.TransportApp.Interface;

public interface IDataDownloader {
    public void onAutoMaticDownload(boolean needToDownload);
}
