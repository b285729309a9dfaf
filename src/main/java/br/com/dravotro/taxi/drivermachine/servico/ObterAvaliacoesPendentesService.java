/*
 * Asks the server for the driver's pending reviews and parses the reply into an ObterPendentesObj.
 * The same class is both request and reply: enviar(DefaultObj) stores the request and
 * prepareToSend reads its taxista_id. prepareToReceive then builds a fresh instance from the JSON.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterPendentesObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Avaliações pendentes do taxista (GET: taxista_id): se deve ver o convite para avaliar o
 * aplicativo na loja (appReview{mostrar, etapa}) e a pesquisa NPS (nps_mostrar).
 */
public class ObterAvaliacoesPendentesService extends CoreCommOkHttp {

    private ObterPendentesObj obj;

    public ObterAvaliacoesPendentesService(Context ctx, ICallback callback) {
        super(ctx, callback, "avaliacao/pendentes", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ObterPendentesObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // With no driver id the map stays empty and the request goes without parameters.
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ObterPendentesObj.class);
    }
}
