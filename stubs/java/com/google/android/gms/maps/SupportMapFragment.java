// STAND-IN: substitui com.google.android.gms.maps.SupportMapFragment (play-services-maps), que não é
// servido e precisa do serviço do Google no aparelho; só os membros que o app chama.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment que mostra um GoogleMap (desenhado pela VisaoMapa). Os callbacks de getMapAsync são
 * chamados na thread principal assim que a view do fragment existe.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap mapa = new GoogleMap();
    private final List<OnMapReadyCallback> pendentes = new ArrayList<>();
    private final Handler principal = new Handler(Looper.getMainLooper());

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        VisaoMapa visao = new VisaoMapa(inflater.getContext(), mapa);
        mapa.setVisao(visao);
        for (OnMapReadyCallback callback : pendentes) {
            avisar(callback);
        }
        pendentes.clear();
        return visao;
    }

    @Override
    public void onDestroyView() {
        mapa.setVisao(null);
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            avisar(callback);
        } else {
            pendentes.add(callback);
        }
    }

    private void avisar(final OnMapReadyCallback callback) {
        principal.post(() -> callback.onMapReady(mapa));
    }
}
