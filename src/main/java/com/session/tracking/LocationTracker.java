package com.session.tracking;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Keeps the newest last known location of the enabled providers, read on each resume.
 */
final class LocationTracker {
    static Location lastLocation;

    static void startTracking(Activity act) {
        LocationManager manager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            synchronized (LocationTracker.class) {
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
        }
    }
}
