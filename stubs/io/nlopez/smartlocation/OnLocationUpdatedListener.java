/*
 * Stand-in for io.nlopez.smartlocation.OnLocationUpdatedListener (the SmartLocation library), which
 * no registry serves. SmartLocation.LocationControl.start() reports each fix here.
 */
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {

    void onLocationUpdated(Location location);
}
