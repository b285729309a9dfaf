/*
 * Tells the server that a ride offer was shown on the acceptance screen, reading the ride and
 * driver ids from a SolicitacaoRecebidaObj. enviar(DefaultObj) stores that object and
 * prepareToSend reads it. The reply is parsed only as a bare DefaultObj.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SolicitacaoRecebidaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Registra que a oferta de uma corrida foi exibida ao taxista na tela de aceite (solicitacaoID,
 * taxistaID).
 */
public class RegistroExibicaoAceiteService extends CoreCommOkHttp {

    private SolicitacaoRecebidaObj obj;

    public RegistroExibicaoAceiteService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/exibicao_aceite", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (SolicitacaoRecebidaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Each id is optional; if both are null an empty map is sent.
        if (obj.getSolicitacaoID() != null) {
            params.put("solicitacaoID", obj.getSolicitacaoID());
        }
        if (obj.getTaxistaID() != null) {
            // Keys use the ID spelling (solicitacaoID, taxistaID) to match the getters, not the
            // snake case of most other services.
            params.put("taxistaID", obj.getTaxistaID());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, DefaultObj.class);
    }
}
