/*
 * Sends the driver's logout and reads the reply into a LogoutTaxistaObj. enviar(DefaultObj) keeps
 * the request in a field and then calls enviar(). prepareToSend builds the parameters from that
 * field, so a request must be handed in first.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.LogoutTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Encerra a sessão do taxista no servidor; as solicitações ignoradas vão como lista JSON.
 */
public class LogoutTaxistaService extends CoreCommOkHttp {

    /**
     * Request held between enviar(DefaultObj) and prepareToSend; any other DefaultObj subclass
     * fails the cast with ClassCastException.
     */
    private LogoutTaxistaObj obj;

    public LogoutTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/logout", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (LogoutTaxistaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // user_id, login and id go in without a null check, so a missing value still enters the
        // map as null.
        params.put("user_id", obj.getUser_id());
        params.put("login", obj.getLogin());
        params.put("id", obj.getId());
        if (obj.getSolicitacoesIgnoradas() != null) {
            // Gson turns the list into one JSON array string, sent as a single parameter; a null
            // list leaves the key out.
            params.put("solicitacoesIgnoradas", new Gson().toJson(obj.getSolicitacoesIgnoradas()));
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, LogoutTaxistaObj.class);
    }
}
