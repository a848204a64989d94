/*
 * Reads a position once, in the constructor, from the last fix a provider already holds, without
 * asking for updates. The getters then return that fix, or zero when there is none.
 */
package com.lanleno.prayertimeslite.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from the GPS provider or else the network provider.
 */
public class GPSTracker {
    private Location location;
    private boolean canGetLocation = false;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried first. The network provider is asked only while no fix has been found,
            // so an enabled GPS with no stored fix still falls back to it.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    // Becomes true as soon as any provider is enabled, even if no fix comes back,
                    // so canGetLocation can be true while the coordinates read 0, 0.
                    canGetLocation = true;
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // the location permission was refused
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
