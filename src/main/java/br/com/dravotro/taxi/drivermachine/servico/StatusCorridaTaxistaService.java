/*
 * Polls the status of the current ride and of the waiting one. enviar keeps the
 * StatusCorridaTaxistaObj and prepareToSend copies each non-null id into the query map. Gson
 * parses the reply into a new StatusCorridaTaxistaObj, which BaseOkHttpCallback checks for
 * envelope errors before handing it to the callback.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Status da corrida atual e da corrida em espera, com o checksum que muda quando os dados da
 * corrida mudam (GET: token, taxista_id, solicitacao_id, solicitacaoEspera_id).
 */
public class StatusCorridaTaxistaService extends CoreCommOkHttp {

    private StatusCorridaTaxistaObj obj;

    public StatusCorridaTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/status", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (StatusCorridaTaxistaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Every key is optional and a null value drops it. With no ride waiting
        // (solicitacaoEspera_id null), the query carries only token, taxista_id and
        // solicitacao_id; an object with all four null sends an empty map.
        Map<String, Object> params = new HashMap<>();
        if (obj.getToken() != null) {
            params.put("token", obj.getToken());
        }
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getSolicitacao_id() != null) {
            params.put("solicitacao_id", obj.getSolicitacao_id());
        }
        if (obj.getSolicitacaoEspera_id() != null) {
            params.put("solicitacaoEspera_id", obj.getSolicitacaoEspera_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, StatusCorridaTaxistaObj.class);
    }
}
