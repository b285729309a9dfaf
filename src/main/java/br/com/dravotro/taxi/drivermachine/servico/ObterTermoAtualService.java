/*
 * Fetches the current terms of use and privacy policy and parses them into an ObterTermoAtualObj.
 * enviar(DefaultObj) keeps the request so prepareToSend can read the driver id from it.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Obtém os termos de uso e a política de privacidade atuais, com seus ids e tópicos.
 */
public class ObterTermoAtualService extends CoreCommOkHttp {

    private ObterTermoAtualObj obj;

    public ObterTermoAtualService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/termo_atual", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ObterTermoAtualObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            // The driver id is optional; without it no parameter is sent at all.
            params.put("taxista_id", obj.getTaxista_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ObterTermoAtualObj.class);
    }
}
