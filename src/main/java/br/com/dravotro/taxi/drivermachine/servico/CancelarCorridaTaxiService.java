package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Cancelamento da corrida pelo taxista (POST: id, user_id, taxista_id, motivo_cancelamento_id,
 * confirmouMensagemCancelamento). O servidor pode pedir confirmação pelo erro de validação
 * "confirmou_mensagem_cancelamento".
 */
public class CancelarCorridaTaxiService extends CoreCommOkHttp {

    private CancelarCorridaTaxiObj obj;

    public CancelarCorridaTaxiService(Context ctx, ICallbackIncompletePost callback) {
        super(ctx, callback, "solicitacao/cancelar", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Must be set before enviar(), because both prepareToSend and prepareToReceive read this
        // field.
        this.obj = (CancelarCorridaTaxiObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // All five fields are put unconditionally. A HashMap keeps null values, so a missing one
        // still goes in as null.
        params.put("id", obj.getId());
        params.put("user_id", obj.getUser_id());
        params.put("taxista_id", obj.getTaxista_id());
        params.put("motivo_cancelamento_id", obj.getMotivo_cancelamento_id());
        // Carries the driver's answer to the confirmation the server may ask for through the
        // validation error.
        params.put("confirmouMensagemCancelamento", obj.isConfirmouMensagemCancelamento());
        return params;
    }

    /**
     * A tela compara o id da resposta com a corrida atual e a em espera, então ele é copiado do
     * pedido.
     */
    @Override
    protected Serializable prepareToReceive(String json) {
        CancelarCorridaTaxiObj resposta = new Gson().fromJson(json, CancelarCorridaTaxiObj.class);
        // An empty body gives a null response. It is returned as is, since there is nothing to
        // copy the id into.
        if (resposta != null) {
            resposta.setId(obj.getId());
        }
        return resposta;
    }
}
