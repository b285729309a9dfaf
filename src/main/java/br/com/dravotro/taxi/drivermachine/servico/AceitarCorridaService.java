package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Aceite de uma corrida ofertada (POST: id, user_id, taxista_id, versao, estadoAceite). A resposta
 * traz statusAceite (ESPERA, DERROTA ou VITORIA), tempo_espera, message e, na vitória, os dados da
 * solicitação; um aplicativo desatualizado recebe o erro de validação "versao".
 */
public class AceitarCorridaService extends CoreCommOkHttp {

    private AceitarCorridaObj obj;

    public AceitarCorridaService(Context ctx, ICallbackIncompletePost callback) {
        super(ctx, callback, "solicitacao/aceitar", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // obj must be an AceitarCorridaObj. It has to be stored before enviar() since both
        // prepareToSend and prepareToReceive read it.
        this.obj = (AceitarCorridaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", obj.getId());
        params.put("user_id", obj.getUser_id());
        params.put("taxista_id", obj.getTaxista_id());
        params.put("versao", obj.getVersao());
        params.put("estadoAceite", obj.getEstadoAceite());
        return params;
    }

    /**
     * O id da corrida não volta na resposta; é copiado do pedido, pois quem recebe a derrota ou a
     * vitória o lê do objeto de resposta.
     */
    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson returns null for an empty body. The id is then not copied and null is passed on.
        AceitarCorridaObj resposta = new Gson().fromJson(json, AceitarCorridaObj.class);
        if (resposta != null) {
            // obj must still hold the request this response belongs to, or the wrong corrida id is
            // reported.
            resposta.setId(obj.getId());
        }
        return resposta;
    }
}
