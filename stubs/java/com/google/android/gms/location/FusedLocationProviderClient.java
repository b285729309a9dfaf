// STAND-IN: substitui com.google.android.gms.location.FusedLocationProviderClient
// (play-services-location), que não é servido e precisa do serviço do Google no aparelho; só os
// membros que o app chama.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Localização feita direto sobre o LocationManager do aparelho: cada pedido registra ouvintes nos
 * provedores (GPS e rede para alta precisão, só rede nas demais prioridades) e cada posição
 * recebida vai ao PendingIntent (num extra com o LocationResult) ou ao LocationCallback.
 * Os registros valem para o processo todo: qualquer cliente remove o pedido feito por outro, pelo
 * mesmo PendingIntent ou callback.
 */
@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {

    /** Pedidos ativos, pela chave do pedido (PendingIntent ou LocationCallback). */
    private static final Map<Object, List<LocationListener>> registros = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A posição conhecida mais recente entre todos os provedores; o resultado é null quando nenhum
     * tem posição. Sem permissão, a tarefa falha com a SecurityException.
     */
    public Task<Location> getLastLocation() {
        try {
            LocationManager lm = getLocationManager();
            Location maisNova = null;
            for (String provedor : lm.getAllProviders()) {
                Location loc = lm.getLastKnownLocation(provedor);
                if (loc != null && (maisNova == null || loc.getTime() > maisNova.getTime())) {
                    maisNova = loc;
                }
            }
            return Tasks.forResult(maisNova);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Cada posição é enviada pelo PendingIntent, num Intent cujo extra é lido com
     * LocationResult.extractResult. Um novo pedido com o mesmo PendingIntent substitui o anterior.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final PendingIntent pendingIntent) {
        return registrar(pendingIntent, request, Looper.getMainLooper(), new Entrega() {
            @Override
            public void entregar(LocationResult resultado) {
                Intent dados = new Intent();
                dados.putExtra(LocationResult.EXTRA_LOCATION_RESULT, resultado);
                try {
                    pendingIntent.send(context, 0, dados);
                } catch (PendingIntent.CanceledException e) {
                    // um PendingIntent cancelado não recebe mais nada
                    removerRegistro(pendingIntent);
                }
            }
        });
    }

    /**
     * Cada posição chega ao callback na thread do looper dado (ou na atual, ou na principal).
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = (Looper.myLooper() != null) ? Looper.myLooper() : Looper.getMainLooper();
        }
        return registrar(callback, request, looper, new Entrega() {
            @Override
            public void entregar(LocationResult resultado) {
                callback.onLocationResult(resultado);
            }
        });
    }

    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        removerRegistro(pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removerRegistro(callback);
        return Tasks.forResult(null);
    }

    private interface Entrega {
        void entregar(LocationResult resultado);
    }

    private Task<Void> registrar(Object chave, LocationRequest request, Looper looper, final Entrega entrega) {
        removerRegistro(chave);
        LocationManager lm = getLocationManager();
        List<String> provedores = new ArrayList<>();
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            provedores.add(LocationManager.GPS_PROVIDER);
            provedores.add(LocationManager.NETWORK_PROVIDER);
        } else if (request.getPriority() == LocationRequest.PRIORITY_NO_POWER) {
            provedores.add(LocationManager.PASSIVE_PROVIDER);
        } else {
            provedores.add(LocationManager.NETWORK_PROVIDER);
        }
        provedores.retainAll(lm.getAllProviders());

        List<LocationListener> ouvintes = new ArrayList<>();
        try {
            // um ouvinte por provedor: o LocationManager trata o mesmo ouvinte registrado de novo
            // como substituição do pedido anterior
            for (String provedor : provedores) {
                LocationListener ouvinte = new OuvinteProvedor(entrega);
                // Uses the fastest interval as the minimum time between updates; the real client
                // aims at getInterval and only caps at the fastest.
                lm.requestLocationUpdates(provedor, request.getFastestInterval(), 0f, ouvinte, looper);
                ouvintes.add(ouvinte);
            }
        } catch (SecurityException e) {
            for (LocationListener ouvinte : ouvintes) {
                lm.removeUpdates(ouvinte);
            }
            return Tasks.forException(e);
        }
        synchronized (registros) {
            registros.put(chave, ouvintes);
        }
        return Tasks.forResult(null);
    }

    private void removerRegistro(Object chave) {
        List<LocationListener> ouvintes;
        synchronized (registros) {
            ouvintes = registros.remove(chave);
        }
        if (ouvintes != null) {
            LocationManager lm = getLocationManager();
            for (LocationListener ouvinte : ouvintes) {
                lm.removeUpdates(ouvinte);
            }
        }
    }

    private static class OuvinteProvedor implements LocationListener {

        private final Entrega entrega;

        OuvinteProvedor(Entrega entrega) {
            this.entrega = entrega;
        }

        @Override
        public void onLocationChanged(Location location) {
            entrega.entregar(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
