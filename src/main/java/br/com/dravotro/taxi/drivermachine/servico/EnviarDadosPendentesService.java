package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.EnviarDadosPendentesObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reenvia as finalizações de corrida que ficaram guardadas no aparelho (token, taxista_id e a lista
 * de solicitações como JSON), para o servidor fechar as corridas que ainda não fechou.
 */
public class EnviarDadosPendentesService extends CoreCommOkHttp {

    private EnviarDadosPendentesObj obj;

    public EnviarDadosPendentesService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/dados_pendentes", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Stored before enviar() because prepareToSend reads it. Any other request type fails the
        // cast.
        this.obj = (EnviarDadosPendentesObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // token and taxista_id are put even when null.
        params.put("token", obj.getToken());
        params.put("taxista_id", obj.getTaxista_id());
        // The whole list travels as one JSON text field, not as separate parameters. A null list
        // is sent as the text "null".
        params.put("solicitacoes", new Gson().toJson(obj.getSolicitacoes()));
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, EnviarDadosPendentesObj.class);
    }
}
