/*
 * Loads the registration lists from the server and parses them into an ObterDadosCadastroObj. The
 * request can narrow them by the driver's position and id. enviar(DefaultObj) keeps the request so
 * prepareToSend can read it.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Obtém as listas do cadastro: tipos e cores de veículo, grupos de centrais e documentos.
 */
public class ObterDadosCadastroService extends CoreCommOkHttp {

    private ObterDadosCadastroObj obj;

    public ObterDadosCadastroService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/dados_cadastro", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ObterDadosCadastroObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Coordinates go only as a pair: with latitude set but longitude null, neither is sent.
        if (obj.getLatitude() != null && obj.getLongitude() != null) {
            params.put("latitude", obj.getLatitude());
            params.put("longitude", obj.getLongitude());
        }
        if (obj.getTaxistaId() != null) {
            // The key here is taxistaId in camel case, unlike the taxista_id used by most other
            // services.
            params.put("taxistaId", obj.getTaxistaId());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ObterDadosCadastroObj.class);
    }
}
