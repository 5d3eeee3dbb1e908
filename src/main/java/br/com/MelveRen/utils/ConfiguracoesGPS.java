package br.com.MelveRen.utils;

public class ConfiguracoesGPS {
    /**
     * Distance threshold in metres. getMinTempo gives milliseconds, so 1000 * 60 is one minute.
     */
    public static long getMinDistancia() {
        return MIN_DISTANCE_CHANGE_FOR_UPDATES;
    }

    public static long getMinTempo() {
        return MIN_TIME_BW_UPDATES;
    }

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 50; // 50 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute
}
