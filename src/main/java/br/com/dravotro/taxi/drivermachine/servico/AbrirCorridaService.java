package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AbrirCorridaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Abertura de corrida pelo próprio taxista (maçaneta): envia taxista_id, user_id e a solicitação
 * (partida, cliente e dados do passageiro) como JSON; a resposta traz o id da solicitação criada.
 */
public class AbrirCorridaService extends CoreCommOkHttp {

    private AbrirCorridaObj obj;

    public AbrirCorridaService(Context ctx, ICallbackIncompletePost callback) {
        super(ctx, callback, "solicitacao/abrir", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // obj must be an AbrirCorridaObj, or the cast throws. It is stored before enviar() because
        // prepareToSend reads it.
        this.obj = (AbrirCorridaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        params.put("taxista_id", obj.getTaxista_id());
        params.put("user_id", obj.getUser_id());
        // The solicitação goes as one JSON string parameter, not as separate fields.
        params.put("solicitacao", new Gson().toJson(obj.getSolicitacao()));
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, AbrirCorridaObj.class);
    }
}
