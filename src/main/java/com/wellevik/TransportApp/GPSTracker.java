package com.wellevik.TransportApp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;
import android.provider.Settings;

import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;

/**
 * Wraps the system location service (android.location.LocationManager, not the
 * sync.LocationManager receiver). The constructor already takes a fix, so getLatitude and
 * getLongitude can be read at once; they give 0 while there is no fix.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    private final android.location.LocationManager mLocationManager;
    private Location mLocation;

    public GPSTracker(Context context) {
        mContext = context;
        mLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    public boolean canGetLocation() {
        return mLocationManager != null
                && (mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Refreshes the fix from the last known location of the enabled providers, GPS first, and
     * keeps it updated until stopUsingGPS. Returns null only when no provider is enabled; with no
     * fix yet it returns a location at 0/0.
     */
    public Location getLocation() {
        if (!canGetLocation()) {
            return mLocation;
        }
        String[] providers = {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER};
        String firstEnabled = null;
        try {
            for (String provider : providers) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    if (firstEnabled == null) {
                        firstEnabled = provider;
                        mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    }
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        mLocation = last;
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            LogFile.InsertToLogFile(new EntryEvent("GPS", "ERROR", "", e.toString(), ""));
        }
        if (mLocation == null) {
            mLocation = new Location(firstEnabled);
        }
        return mLocation;
    }

    public double getLatitude() {
        return mLocation != null ? mLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return mLocation != null ? mLocation.getLongitude() : 0;
    }

    /**
     * Asks the user to turn on location. The context must be an Activity.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS indstillinger")
                .setMessage("GPS er ikke slået til. Vil du åbne indstillingerne?")
                .setPositiveButton("Indstillinger", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Annuller", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public void stopUsingGPS() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }
}
