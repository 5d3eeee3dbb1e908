/*
 * Prints the id of each time zone the runtime knows to standard output, one line per zone. list
 * drives the loop and displayTimeZone turns each zone into the printed text.
 */
package br.com.MelveRen.activitys.utils;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeZones {

    public static void list() {

        // getAvailableIDs reflects the runtime's own zone data, so the printed list can differ
        // between runtimes.
        for (String id : TimeZone.getAvailableIDs()) {
            System.out.println(displayTimeZone(TimeZone.getTimeZone(id)));
        }

    }

    private static String displayTimeZone(TimeZone tz) {

        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours);
        minutes = Math.abs(minutes);

        String result = "";

        if (hours > 0) {
            result = String.format(tz.getID());
        } else {
            result = String.format(tz.getID());
        }

        return result;

    }
}
