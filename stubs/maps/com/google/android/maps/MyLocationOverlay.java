/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: only the
 * members the app calls. It draws no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's own position: keeps the last fix the LocationManager gave it and runs the runnables
 * waiting for the first fix.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

    private final LocationManager locationManager;
    private final MapView mapView;
    private final List<Runnable> firstFix = new ArrayList<Runnable>();
    private GeoPoint myLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.mapView = mapView;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Reads only each enabled provider's last known location and never registers this listener for
     * updates, unlike the add-on's enableMyLocation, which starts location updates.
     */
    public boolean enableMyLocation() {
        boolean enabled = false;
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            if (locationManager.isProviderEnabled(provider)) {
                enabled = true;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && myLocation == null) {
                    onLocationChanged(last);
                }
            }
        }
        return enabled;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public GeoPoint getMyLocation() {
        return myLocation;
    }

    public boolean runOnFirstFix(Runnable runnable) {
        if (myLocation != null) {
            mapView.post(runnable);
            return true;
        }
        firstFix.add(runnable);
        return false;
    }

    public synchronized void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
        for (Runnable runnable : firstFix) {
            mapView.post(runnable);
        }
        firstFix.clear();
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
