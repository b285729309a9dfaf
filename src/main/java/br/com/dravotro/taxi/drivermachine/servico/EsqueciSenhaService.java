/*
 * Requests password recovery for a login and parses the reply into an EsqueciSenhaObj.
 * enviar(DefaultObj) stores the request object before calling the inherited enviar(), and
 * prepareToSend reads it to build the two parameters.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.EsqueciSenhaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Pede a recuperação da senha do login informado; a resposta traz a mensagem a exibir.
 */
public class EsqueciSenhaService extends CoreCommOkHttp {

    /**
     * Set by enviar(DefaultObj); prepareToSend throws NullPointerException if it is still null.
     */
    private EsqueciSenhaObj obj;

    public EsqueciSenhaService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/esqueci_senha", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Throws ClassCastException if another DefaultObj subtype is passed.
        this.obj = (EsqueciSenhaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Both keys are put even when their values are null, so the map always has two entries.
        params.put("user_id", obj.getUser_id());
        params.put("login", obj.getLogin());
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson returns null for empty input and throws JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(json, EsqueciSenhaObj.class);
    }
}
