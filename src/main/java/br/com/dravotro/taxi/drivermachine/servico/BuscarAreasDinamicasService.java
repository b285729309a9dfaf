package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AreasDinamicasObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Áreas com dinâmica ativa perto do taxista (GET: taxista_id, user_id, latitude, longitude); a
 * resposta traz a tag e o fator de cada área e o intervalo da próxima consulta (tempoPolling, em
 * segundos).
 */
public class BuscarAreasDinamicasService extends CoreCommOkHttp {

    private AreasDinamicasObj obj;

    public BuscarAreasDinamicasService(Context ctx, ICallback callback) {
        super(ctx, callback, "area_dinamica/ativas", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Stored before enviar() because prepareToSend reads this field. Any other request type
        // fails the cast.
        this.obj = (AreasDinamicasObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Only the ids are optional. A missing one is left out of the map.
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getUser_id() != null) {
            params.put("user_id", obj.getUser_id());
        }
        // Latitude and longitude are always put, even when the ids are missing, since the areas
        // are looked up around this position.
        params.put("latitude", obj.getLatitude());
        params.put("longitude", obj.getLongitude());
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson returns null for an empty body. Malformed JSON throws rather than giving a partial
        // object.
        return new Gson().fromJson(json, AreasDinamicasObj.class);
    }
}
