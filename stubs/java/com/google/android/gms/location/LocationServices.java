// STAND-IN: substitui com.google.android.gms.location.LocationServices (play-services-location), que
// não é servido; só os membros que o app chama.
package com.google.android.gms.location;

import android.content.Context;

/**
 * Ponto de entrada dos serviços de localização.
 */
public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
