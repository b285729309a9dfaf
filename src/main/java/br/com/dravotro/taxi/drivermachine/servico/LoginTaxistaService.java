/*
 * Sends the driver's login credentials and parses the reply into a LoginTaxistaObj.
 * enviar(DefaultObj) stores the request object before calling the inherited enviar(), and
 * prepareToSend copies its three fields into the parameter map.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.LoginTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Login do taxista: envia login, senha e user_id e recebe os dados do taxista.
 */
public class LoginTaxistaService extends CoreCommOkHttp {

    /**
     * Set by enviar(DefaultObj); prepareToSend throws NullPointerException if it is still null.
     */
    private LoginTaxistaObj obj;

    public LoginTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/login", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Throws ClassCastException for any other DefaultObj subtype.
        this.obj = (LoginTaxistaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // All three keys are present even when a value is null. senha goes into the map exactly as
        // given, with no transformation here.
        params.put("login", obj.getLogin());
        params.put("senha", obj.getSenha());
        params.put("user_id", obj.getUser_id());
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson returns null for empty input and throws JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(json, LoginTaxistaObj.class);
    }
}
