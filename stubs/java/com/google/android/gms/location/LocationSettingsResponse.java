// STAND-IN: substitui com.google.android.gms.location.LocationSettingsResponse (play-services-location),
// que não é servido; só os membros que o app chama.
package com.google.android.gms.location;

/**
 * Resultado de uma verificação de configuração bem-sucedida: diz quais fontes estavam ligadas.
 */
public class LocationSettingsResponse {

    private final boolean gpsLigado;
    private final boolean redeLigada;

    LocationSettingsResponse(boolean gpsLigado, boolean redeLigada) {
        this.gpsLigado = gpsLigado;
        this.redeLigada = redeLigada;
    }

    public boolean isGpsUsable() {
        return gpsLigado;
    }

    public boolean isNetworkLocationUsable() {
        return redeLigada;
    }
}
