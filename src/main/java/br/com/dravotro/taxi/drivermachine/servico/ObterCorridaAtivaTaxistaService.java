/*
 * Queries the driver's active rides and parses the reply into an ObterCorridaAtivaTaxistaObj. The
 * request passed to enviar(DefaultObj) is kept in a field and read by prepareToSend, which sends
 * only the token and taxista_id that are not null.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterCorridaAtivaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Corridas ativas do taxista no servidor (aceita, em andamento e em espera), usadas para
 * recontextualizar o aplicativo (GET: token, taxista_id).
 */
public class ObterCorridaAtivaTaxistaService extends CoreCommOkHttp {

    private ObterCorridaAtivaTaxistaObj obj;

    /**
     * @param showProgress se mostra a tela de progresso enquanto consulta
     */
    public ObterCorridaAtivaTaxistaService(Context ctx, boolean showProgress, ICallback callback) {
        super(ctx, callback, "solicitacao/ativa", true);
        // Java requires super first, so the progress flag is applied right after it, before any
        // enviar call can happen.
        setShowProgress(showProgress);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ObterCorridaAtivaTaxistaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Each parameter is optional: with both null the map is empty, and with only taxista_id
        // set just that key goes.
        if (obj.getToken() != null) {
            params.put("token", obj.getToken());
        }
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ObterCorridaAtivaTaxistaObj.class);
    }
}
