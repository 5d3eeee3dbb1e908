/*
 * Stand-in for io.nlopez.smartlocation.SmartLocation (the SmartLocation library), which no registry
 * serves. Only what the app calls: SmartLocation.with(context).location(), then oneFix(), start()
 * and stop(). Fixes come from Android's own android.location.LocationManager, from the GPS and
 * network providers that are on, and are reported on the main thread. With oneFix() the request
 * ends after the first fix; stop() ends every request started here and not yet ended, whichever
 * SmartLocation started it.
 */
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    public static class LocationControl {

        /** Requests started and not yet ended. */
        private static final List<LocationListener> ATIVOS = new ArrayList<LocationListener>();

        private final LocationManager locationManager;
        private boolean umaLeitura = false;

        private LocationControl(Context context) {
            this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        /** Ends the request after its first fix. */
        public LocationControl oneFix() {
            umaLeitura = true;
            return this;
        }

        public void start(final OnLocationUpdatedListener listener) {
            final boolean apenasUma = umaLeitura;
            LocationListener ouvinte = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (apenasUma) {
                        locationManager.removeUpdates(this);
                        synchronized (ATIVOS) {
                            ATIVOS.remove(this);
                        }
                    }
                    listener.onLocationUpdated(location);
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
            };
            synchronized (ATIVOS) {
                ATIVOS.add(ouvinte);
            }
            for (String provedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provedor)) {
                    locationManager.requestLocationUpdates(provedor, 0, 0, ouvinte, Looper.getMainLooper());
                }
            }
        }

        public void stop() {
            synchronized (ATIVOS) {
                for (LocationListener ouvinte : ATIVOS) {
                    locationManager.removeUpdates(ouvinte);
                }
                ATIVOS.clear();
            }
        }
    }
}
