package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Registra um evento da corrida em andamento (registro A, C, E, P, R, F ou S) com a posição, o
 * trajeto codificado e a parada confirmada. A resposta traz o novo status da solicitação e as
 * paradas.
 */
public class RegistrarEventoCorridaTaxistaService extends CoreCommOkHttp {

    private RegistrarEventoCorridaTaxistaObj obj;

    public RegistrarEventoCorridaTaxistaService(Context ctx, ICallbackIncompletePost callback) {
        super(ctx, callback, "solicitacao/registrar_evento", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The caller's object is changed in place. Its lat/lng are overwritten with the current
        // GPS position.
        this.obj = (RegistrarEventoCorridaTaxistaObj) obj;
        // The position is taken at send time, so any lat/lng the caller set before is lost.
        GPSDataObj gpsData = LocationGooglePlayRetriever.getInstance(ctx).getCurrentGPSData();
        this.obj.setLat(gpsData.getLatitude());
        this.obj.setLng(gpsData.getLongitude());
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // registro, id, taxista, user, lat and lng are always put. The trajectory and stop follow
        // only when set.
        params.put("registro", obj.getRegistro());
        params.put("id", obj.getId());
        params.put("taxista_id", obj.getTaxista_id());
        params.put("user_id", obj.getUser_id());
        params.put("lat", obj.getLat());
        params.put("lng", obj.getLng());
        if (obj.getTrajetoPolyline() != null) {
            params.put("trajeto_polyline", obj.getTrajetoPolyline());
        }
        if (obj.getSolicitacaoParadaId() != null) {
            params.put("solicitacao_parada_id", obj.getSolicitacaoParadaId());
        }
        return params;
    }

    /**
     * A tela grava o registro enviado a partir do objeto de resposta, então o registro e o id são
     * copiados do pedido.
     */
    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson gives null for an empty body. In that case nothing is copied and null is returned.
        RegistrarEventoCorridaTaxistaObj resposta = new Gson().fromJson(json, RegistrarEventoCorridaTaxistaObj.class);
        if (resposta != null) {
            // Overwrites any id or registro in the response with the values sent.
            resposta.setId(obj.getId());
            resposta.setRegistro(obj.getRegistro());
        }
        return resposta;
    }
}
