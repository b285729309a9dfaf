// STAND-IN: substitui com.google.android.gms.maps.model.CameraPosition (play-services-maps), que não
// é servido; só os membros que o app chama.
package com.google.android.gms.maps.model;

/**
 * Posição da câmera: centro, zoom, inclinação e rotação (graus a partir do norte).
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * Unlike the library, target, tilt and bearing are stored unchecked.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
