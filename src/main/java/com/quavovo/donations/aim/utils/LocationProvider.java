/*
 * Requests location updates from every provider the LocationManager reports as enabled, with this
 * object as the single listener. connect() also passes the newest cached fix from those providers
 * through onLocationChanged. Every fix, whether cached or live, is stored with Preference and then
 * handed to the LocationCallback. disconnect() ends delivery. checkLocationSettings() is separate:
 * it only prompts the user when both GPS and network location are off.
 */
package com.quavovo.donations.aim.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Device location from LocationManager's enabled providers. Each location is saved in Preference
 * and handed to the callback until disconnect() is called.
 */
public class LocationProvider implements LocationListener {

    /**
     * Passed as minTime and minDistance to requestLocationUpdates, so a provider reports at most
     * about every 5 seconds and only after about 10 metres of movement.
     */
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 10;

    public interface LocationCallback {
        void handleNewLocation(Location location);
    }

    private final Context context;
    private final LocationCallback locationCallback;
    private final LocationManager locationManager;

    public LocationProvider(Context context, LocationCallback locationCallback) {
        this.context = context;
        this.locationCallback = locationCallback;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Registers for live updates first and then looks for the most recent cached fix. For example,
     * a GPS fix with time 1000 and a network fix with time 2000 deliver the network fix. If no
     * provider has a cached fix, nothing is delivered until the first live update arrives.
     */
    public void connect() {
        Location lastLocation = null;
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            Location location = locationManager.getLastKnownLocation(provider);
            // A later getTime() wins. On equal times the provider seen first is kept.
            if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                lastLocation = location;
            }
        }
        if (lastLocation != null) {
            onLocationChanged(lastLocation);
        }
    }

    /**
     * The same listener was registered for every provider, so this one call stops updates from all
     * of them.
     */
    public void disconnect() {
        locationManager.removeUpdates(this);
    }

    /**
     * Prompts only when both GPS and network are disabled. With either one enabled, no dialog is
     * shown.
     */
    public void checkLocationSettings() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            new AlertDialog.Builder(context)
                    .setMessage("Location is turned off. Turn it on to find the donor's city.")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location-source settings screen. The result is not
                            // observed here, so a caller needs to call connect() again to pick up
                            // newly enabled providers.
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The cached fix replayed by connect() also passes through here, so it is stored and
        // delivered like a live update.
        new Preference(context).addLocation(context, location);
        locationCallback.handleNewLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
