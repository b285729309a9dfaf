/*
 * Fetches the central's pending rides and parses the reply into a CorridasPendentesObj.
 * enviar(DefaultObj) stores the request object and then calls the inherited enviar().
 * prepareToSend reads that stored object, adding only the identifiers that are set.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Corridas pendentes (aguardando motorista) da central, com a área e a distância de cada uma até o
 * taxista (GET: taxista_id, user_id).
 */
public class CorridasPendentesService extends CoreCommOkHttp {

    /**
     * Written only by enviar(DefaultObj). prepareToSend throws NullPointerException if it runs
     * before this is set.
     */
    private CorridasPendentesObj obj;

    public CorridasPendentesService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/pendentes", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Passing another DefaultObj subtype throws ClassCastException here.
        this.obj = (CorridasPendentesObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Null identifiers are omitted rather than sent as null. With both ids null, the map is
        // empty.
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getUser_id() != null) {
            params.put("user_id", obj.getUser_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Returns null for empty input and throws JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(json, CorridasPendentesObj.class);
    }
}
