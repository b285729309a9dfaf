package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Corridas programadas (agendadas) oferecidas ao taxista, com data, hora e antecedência de cada uma
 * (GET: taxista_id, user_id). Usado pela aba de programadas da lista de corridas, que só aparece
 * quando a central as exibe (exibir_programadas).
 */
public class CorridasProgramadasService extends CoreCommOkHttp {

    private CorridasProgramadasObj obj;

    public CorridasProgramadasService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/programadas", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Stored before enviar() because prepareToSend reads it. Any other request type fails the
        // cast.
        this.obj = (CorridasProgramadasObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Each id is sent only when present. With both null, the request has no parameters.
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
        // Gson returns null for an empty body, so the tab may receive no list at all.
        return new Gson().fromJson(json, CorridasProgramadasObj.class);
    }
}
