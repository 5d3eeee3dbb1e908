/*
 * Stand-in for com.yayandroid.locationmanager.configuration.LocationConfiguration of the yayandroid
 * LocationManager library, which no registry serves. The app only builds the default one
 * (br.com.MelveRen.activitys.utils.ConfigYaYaaLocationManager: new Builder().build()). It holds the
 * settings com.yayandroid.locationmanager.LocationManager uses when it asks android.location for a
 * fix: one fix per request.
 */
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {

    private LocationConfiguration() {
    }

    /** false: the request ends with its first fix. */
    public boolean keepTracking() {
        return false;
    }

    /** Minimum time between updates, in milliseconds. */
    public long requiredTimeInterval() {
        return 0;
    }

    /** Minimum distance between updates, in meters. */
    public long requiredDistanceInterval() {
        return 0;
    }

    /** A last known fix younger than this (milliseconds) is reported at once... */
    public long acceptableTimePeriod() {
        return 5 * 60 * 1000;
    }

    /** ... if its accuracy (meters) is at most this. */
    public float acceptableAccuracy() {
        return 5000f;
    }

    /** How long to wait for a fix from one provider (milliseconds) before trying the next one. */
    public long waitPeriod() {
        return 20 * 1000;
    }

    public static class Builder {

        public LocationConfiguration build() {
            return new LocationConfiguration();
        }
    }
}
