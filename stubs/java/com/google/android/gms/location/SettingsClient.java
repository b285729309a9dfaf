// STAND-IN: substitui com.google.android.gms.location.SettingsClient (play-services-location), que
// não é servido; só os membros que o app chama.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Confere, no LocationManager do aparelho, se as fontes de posição que os pedidos exigem estão
 * ligadas: alta precisão exige o GPS; as demais prioridades se contentam com GPS ou rede.
 */
public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sucesso quando a configuração atende; senão falha com ResolvableApiException cuja resolução
     * abre a tela de configurações de localização.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean rede = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The request's alwaysShow flag is never read here, unlike the real client, which uses it
        // to decide what its location dialog offers.
        boolean exigeGps = false;
        for (LocationRequest pedido : request.getLocationRequests()) {
            if (pedido.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                exigeGps = true;
            }
        }
        boolean atende = exigeGps ? gps : (gps || rede);
        if (atende) {
            return Tasks.forResult(new LocationSettingsResponse(gps, rede));
        }

        Intent configuracoes = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent resolucao = PendingIntent.getActivity(context, 0, configuracoes,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Status status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED,
                "A localização do aparelho está desligada", resolucao);
        return Tasks.forException(new ResolvableApiException(status));
    }
}
