/*
 * Stand-in for com.yayandroid.locationmanager.LocationManager of the yayandroid LocationManager
 * library, which no registry serves. Only what the app calls: enableLog, the Builder
 * (configuration, notify, build) and get(). get() asks Android's own
 * android.location.LocationManager for a fix: a recent enough last known fix is reported at once,
 * otherwise updates come from the GPS provider, or from the network provider when GPS is off or
 * gives nothing within the configured wait period.
 */
package com.yayandroid.locationmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

/**
 * Gets one location fix from Android's own android.location.LocationManager, using only its GPS
 * and network providers. The library's LocationManager can also get fixes through Google Play
 * Services and can ask the user for runtime permissions. This one never asks for permission: when
 * neither fine nor coarse location is granted, get() calls onLocationFailed at once. The
 * onProcessTypeChanged and onLocationFailed codes are this class's own constants, so code that
 * checks them against the library's published constants may not match.
 */
public class LocationManager {

    private static final String TAG = "LocationManager";

    // Codes passed to onProcessTypeChanged.
    private static final int PROCESSO_ULTIMA_LOCALIZACAO = 1;
    private static final int PROCESSO_GPS = 2;
    private static final int PROCESSO_REDE = 3;

    // Codes passed to onLocationFailed.
    private static final int FALHA_SEM_PERMISSAO = 1;
    private static final int FALHA_PROVEDORES_DESLIGADOS = 2;
    private static final int FALHA_TEMPO_ESGOTADO = 3;

    private static boolean logAtivo = false;

    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final Context context;
    private final android.location.LocationManager sistema;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String provedorAtual = null;

    private final android.location.LocationListener ouvinte = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            log("fix from " + location.getProvider() + ": " + location.getLatitude() + ", " + location.getLongitude());
            handler.removeCallbacks(tempoEsgotado);
            if (!configuration.keepTracking()) {
                sistema.removeUpdates(this);
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    };

    /** No fix came from the current provider in time: try the network provider, or give up. */
    private final Runnable tempoEsgotado = new Runnable() {
        @Override
        public void run() {
            sistema.removeUpdates(ouvinte);
            if (android.location.LocationManager.GPS_PROVIDER.equals(provedorAtual)
                    && sistema.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                log("no fix from gps in time, trying network");
                pedirAtualizacoes(android.location.LocationManager.NETWORK_PROVIDER, PROCESSO_REDE);
            } else {
                log("no fix in time");
                listener.onLocationFailed(FALHA_TEMPO_ESGOTADO);
            }
        }
    };

    public static void enableLog(boolean enable) {
        logAtivo = enable;
    }

    private LocationManager(Builder builder) {
        this.context = builder.context;
        this.configuration = builder.configuration;
        this.listener = builder.listener;
        this.sistema = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts the request; the answer comes through the listener given to notify(). */
    public void get() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            log("no location permission");
            listener.onLocationFailed(FALHA_SEM_PERMISSAO);
            return;
        }
        listener.onPermissionGranted(true);

        Location ultima = ultimaLocalizacaoAceitavel();
        if (ultima != null) {
            listener.onProcessTypeChanged(PROCESSO_ULTIMA_LOCALIZACAO);
            log("using last known fix from " + ultima.getProvider());
            listener.onLocationChanged(ultima);
            if (!configuration.keepTracking()) {
                return;
            }
        }

        if (sistema.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            pedirAtualizacoes(android.location.LocationManager.GPS_PROVIDER, PROCESSO_GPS);
        } else if (sistema.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            pedirAtualizacoes(android.location.LocationManager.NETWORK_PROVIDER, PROCESSO_REDE);
        } else {
            log("gps and network providers are off");
            listener.onLocationFailed(FALHA_PROVEDORES_DESLIGADOS);
        }
    }

    private void pedirAtualizacoes(String provedor, int processo) {
        provedorAtual = provedor;
        listener.onProcessTypeChanged(processo);
        log("asking " + provedor + " for updates");
        sistema.requestLocationUpdates(provedor, configuration.requiredTimeInterval(),
                configuration.requiredDistanceInterval(), ouvinte, Looper.getMainLooper());
        handler.postDelayed(tempoEsgotado, configuration.waitPeriod());
    }

    /** The newest last known fix of the gps and network providers, if recent and accurate enough. */
    private Location ultimaLocalizacaoAceitavel() {
        Location melhor = null;
        for (String provedor : new String[]{android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER}) {
            Location l = sistema.getLastKnownLocation(provedor);
            if (l != null && (melhor == null || l.getTime() > melhor.getTime())) {
                melhor = l;
            }
        }
        if (melhor == null
                || System.currentTimeMillis() - melhor.getTime() > configuration.acceptableTimePeriod()
                || (melhor.hasAccuracy() && melhor.getAccuracy() > configuration.acceptableAccuracy())) {
            return null;
        }
        return melhor;
    }

    private static void log(String msg) {
        if (logAtivo) {
            Log.d(TAG, msg);
        }
    }

    public static class Builder {

        private final Context context;
        private LocationConfiguration configuration = null;
        private LocationListener listener = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(this);
        }
    }
}
