/*
 * Fetches one ride's full details by its solicitacao_id and parses them into a
 * DetalhesCorridaTaxistaObj. Unlike the other constructors here, this one lets the caller decide
 * whether the progress screen is shown. enviar(DefaultObj) stores the request object before
 * delegating to the inherited enviar(), and prepareToSend builds the parameters from it.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Dados completos de uma corrida do taxista (GET: token, taxista_id, solicitacao_id).
 */
public class DetalhesCorridaTaxistaService extends CoreCommOkHttp {

    /**
     * Set by enviar(DefaultObj) and read by prepareToSend, which throws NullPointerException if it
     * is unset.
     */
    private DetalhesCorridaTaxistaObj obj;

    /**
     * @param showProgress se mostra a tela de progresso enquanto consulta
     */
    public DetalhesCorridaTaxistaService(Context ctx, boolean showProgress, ICallback callback) {
        super(ctx, callback, "solicitacao/detalhes", true);
        // Runs after the base constructor, so the caller's choice replaces any value the base set.
        setShowProgress(showProgress);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (DetalhesCorridaTaxistaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Each of the three identifiers is sent only when non-null. With just solicitacao_id set,
        // the map has one entry.
        if (obj.getToken() != null) {
            params.put("token", obj.getToken());
        }
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getSolicitacao_id() != null) {
            params.put("solicitacao_id", obj.getSolicitacao_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson returns null for empty input and throws JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(json, DetalhesCorridaTaxistaObj.class);
    }
}
