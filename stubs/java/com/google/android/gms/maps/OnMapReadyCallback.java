// STAND-IN: substitui com.google.android.gms.maps.OnMapReadyCallback (play-services-maps), que não é
// servido; só os membros que o app chama.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
