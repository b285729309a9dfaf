/*
 * Fetches the messages of one chat that come after a known sequence number. enviar keeps the
 * ListaMensagensObj, and prepareToSend copies its non-null conversation, driver, request and
 * ultima fields into parameters. prepareToReceive parses the reply with Gson into a new
 * ListaMensagensObj.
 */
package br.com.dravotro.taxi.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ListaMensagensObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Mensagens de uma conversa (ou da conversa com o passageiro da solicitação) posteriores ao
 * sequencial ultima (GET: conversa_id, taxista_id, solicitacaoId, ultima).
 */
public class ListaMensagensService extends CoreCommOkHttp {

    private ListaMensagensObj obj;

    public ListaMensagensService(Context ctx, ICallback callback) {
        super(ctx, callback, "mensageria/mensagens", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The request is kept in a field before the base send, since prepareToSend reads it from
        // there.
        this.obj = (ListaMensagensObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        if (obj.getConversa_id() != null) {
            params.put("conversa_id", obj.getConversa_id());
        }
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getSolicitacaoId() != null) {
            params.put("solicitacaoId", obj.getSolicitacaoId());
        }
        // When ultima is null the parameter is simply left out; empty strings are still sent.
        if (obj.getUltima() != null) {
            params.put("ultima", obj.getUltima());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ListaMensagensObj.class);
    }
}
