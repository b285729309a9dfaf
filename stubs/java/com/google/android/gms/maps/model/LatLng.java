// STAND-IN: substitui com.google.android.gms.maps.model.LatLng (play-services-maps), que não é
// servido; só os membros que o app chama.
package com.google.android.gms.maps.model;

/**
 * Coordenada em graus. A latitude é limitada a [-90, 90] e a longitude trazida para [-180, 180).
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng outro = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(outro.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(outro.longitude);
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude);
        int resultado = 31 + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        return resultado * 31 + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
