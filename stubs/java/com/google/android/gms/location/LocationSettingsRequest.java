// STAND-IN: substitui com.google.android.gms.location.LocationSettingsRequest (play-services-location),
// que não é servido; só os membros que o app chama.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Os pedidos de posição cujas exigências de configuração (GPS, rede) o SettingsClient confere.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> pedidos;
    private final boolean alwaysShow;

    private LocationSettingsRequest(List<LocationRequest> pedidos, boolean alwaysShow) {
        this.pedidos = Collections.unmodifiableList(new ArrayList<>(pedidos));
        this.alwaysShow = alwaysShow;
    }

    public List<LocationRequest> getLocationRequests() {
        return pedidos;
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    public static final class Builder {

        private final List<LocationRequest> pedidos = new ArrayList<>();
        private boolean alwaysShow = false;

        public Builder addLocationRequest(LocationRequest request) {
            pedidos.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            this.alwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(pedidos, alwaysShow);
        }
    }
}
