/*
 * Stand-in for com.yayandroid.locationmanager.listener.LocationListener of the yayandroid
 * LocationManager library, which no registry serves. Only the callbacks the app implements.
 * com.yayandroid.locationmanager.LocationManager calls them.
 */
package com.yayandroid.locationmanager.listener;

import android.location.Location;
import android.os.Bundle;

public interface LocationListener {

    /** A new step of the request began (see the codes in LocationManager). */
    void onProcessTypeChanged(int processType);

    void onLocationChanged(Location location);

    /** No fix could be had (see the codes in LocationManager). */
    void onLocationFailed(int type);

    void onPermissionGranted(boolean alreadyHadPermission);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}
