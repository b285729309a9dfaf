// STAND-IN: substitui com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps), que
// não é servido; só os membros que o app chama.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Imagem de um marcador.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The library class has no such getter.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
