// STAND-IN: substitui com.google.android.gms.maps.CameraUpdate (play-services-maps), que não é
// servido; só os membros que o app chama.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Mudança de câmera: novo centro (null mantém o atual) e novo zoom (NaN mantém o atual).
 */
public final class CameraUpdate {

    final LatLng alvo;
    final float zoom;

    CameraUpdate(LatLng alvo, float zoom) {
        this.alvo = alvo;
        this.zoom = zoom;
    }
}
