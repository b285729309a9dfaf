// STAND-IN: substitui com.google.android.gms.maps.model.BitmapDescriptorFactory (play-services-maps),
// que não é servido; só os membros que o app chama.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
