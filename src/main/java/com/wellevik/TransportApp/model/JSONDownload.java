/*
 * Carries download flags read from a server JSON object through FromJSON.
 */
package com.wellevik.TransportApp.model;

import com.wellevik.TransportApp.Interface.IJSONExtensions;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONDownload implements IJSONExtensions<JSONDownload> {

    public static final String DOWNLOAD = "Download";
    private boolean Download;
    private boolean DownloadRoute;

    public boolean isDownload() {
        return Download;
    }

    public boolean isDownloadRoute() {
        return DownloadRoute;
    }

    public void setDownload(boolean download) {
        Download = download;
    }

    public void setDownloadRoute(boolean downloadRoute) {
        DownloadRoute = downloadRoute;
    }

    @Override
    public JSONObject ToJSONObject() {
        return null;
    }

    /**
     * Returns false for null input. If "UniqueScheduleId" is present and not JSON null, it sets
     * DownloadRoute and returns true without reading "Download". Otherwise it stores "Download"
     * and returns it, so {"Download":true} gives true. If "Download" is missing or not a boolean,
     * getBoolean throws and the method returns false with both flags unchanged.
     */
    @Override
    public boolean FromJSON(JSONObject jsonObject) {
        boolean result=false;

        try {
            if(jsonObject!=null) {
                if (!jsonObject.isNull("UniqueScheduleId")) {
                    setDownloadRoute(true);
                    result = true;
                } else {
                    setDownload(jsonObject.getBoolean(DOWNLOAD));
                    result = jsonObject.getBoolean(DOWNLOAD);
                }
            }
        } catch (JSONException ex) {
            return result;
        }
        return result;
    }
}
