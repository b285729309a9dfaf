// STAND-IN: substitui com.google.android.gms.location.LocationCallback (play-services-location), que
// não é servido; só os membros que o app chama.
package com.google.android.gms.location;

/**
 * Recebe as posições pedidas com FusedLocationProviderClient.requestLocationUpdates(request,
 * callback, looper).
 */
public abstract class LocationCallback {

    /**
     * Lacks the real onLocationAvailability.
     */
    public void onLocationResult(LocationResult result) {
    }
}
