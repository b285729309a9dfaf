/*
 * Sends one chat message written by the driver and reads back the message as the server stored it.
 * The caller fills an EnviarMensagemObj and hands it to enviar, which keeps it in a field.
 * prepareToSend then turns the object's non-null request fields into parameters, and
 * prepareToReceive parses the JSON reply into a new EnviarMensagemObj whose response carries the
 * saved message.
 */
package br.com.dravotro.taxi.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.MensagemJson;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Envia uma mensagem do taxista numa conversa do chat (POST: conversa_id ou, na conversa com o
 * passageiro, solicitacaoId; taxista_id e tx, o texto). A resposta é a mensagem gravada, com a
 * sequência (sq) dela na conversa.
 */
public class EnviarMensagemService extends CoreCommOkHttp {

    /**
     * Request of the current send; every enviar call replaces it, and prepareToSend reads it.
     */
    private EnviarMensagemObj obj;

    public EnviarMensagemService(Context ctx, ICallback callback) {
        // The flag passed to the base is false here, while the two list services of this package
        // pass true.
        super(ctx, callback, "mensageria/enviar", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException for any other DefaultObj. The field is set before the
        // base send so that prepareToSend finds it.
        this.obj = (EnviarMensagemObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Null fields are left out of the request, but empty strings are sent. For a passenger
        // chat, with conversa_id null and solicitacaoId set, the parameters are taxista_id,
        // solicitacaoId and tx.
        if (obj.getConversa_id() != null) {
            params.put("conversa_id", obj.getConversa_id());
        }
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getSolicitacaoId() != null) {
            params.put("solicitacaoId", obj.getSolicitacaoId());
        }
        if (obj.getTx() != null) {
            params.put("tx", obj.getTx());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson skips the transient request fields, so only response is filled in the parsed
        // object.
        return new Gson().fromJson(json, EnviarMensagemObj.class);
    }

    /**
     * Requisição (conversa, taxista, solicitação e texto) e resposta com a mensagem gravada.
     */
    public static class EnviarMensagemObj extends DefaultObj {
        private static final long serialVersionUID = 5187640290135371946L;

        private transient String conversa_id;
        private transient String taxista_id;
        private transient String solicitacaoId;
        private transient String tx;
        private MensagemJson response;

        public String getConversa_id() {
            return conversa_id;
        }

        public void setConversa_id(String conversa_id) {
            this.conversa_id = conversa_id;
        }

        public String getTaxista_id() {
            return taxista_id;
        }

        public void setTaxista_id(String taxista_id) {
            this.taxista_id = taxista_id;
        }

        public String getSolicitacaoId() {
            return solicitacaoId;
        }

        public void setSolicitacaoId(String solicitacaoId) {
            this.solicitacaoId = solicitacaoId;
        }

        public String getTx() {
            return tx;
        }

        public void setTx(String tx) {
            this.tx = tx;
        }

        public MensagemJson getResponse() {
            return response;
        }
    }
}
