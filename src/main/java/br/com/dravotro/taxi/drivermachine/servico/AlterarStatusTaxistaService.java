package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Mudança de status do taxista (livre ou ocupado), pedida pela chave do rodapé: envia
 * taxista_id, user_id e status e recebe o status que o servidor passou a guardar.
 */
public class AlterarStatusTaxistaService extends CoreCommOkHttp {

    private StatusTaxistaObj obj;

    public AlterarStatusTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/status", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (StatusTaxistaObj) obj;
        // obj must be a StatusTaxistaObj. It is read by prepareToSend, so it is set before
        // enviar().
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        params.put("taxista_id", obj.getTaxista_id());
        params.put("user_id", obj.getUser_id());
        params.put("status", obj.getStatus());
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // The parsed object is new. Its request fields are null and only response is filled.
        return new Gson().fromJson(json, StatusTaxistaObj.class);
    }

    /**
     * Requisição (taxista_id, user_id, status: o código do StatusTaxiEnum) e resposta com o
     * status guardado no servidor.
     */
    public static class StatusTaxistaObj extends DefaultObj {
        private static final long serialVersionUID = -6027336404613128470L;

        /**
         * Transient fields are skipped by Gson. They only carry request data to prepareToSend and
         * never appear when parsing the response.
         */
        private transient String taxista_id;
        private transient String user_id;
        private transient String status;
        /**
         * Filled by Gson from the "response" key. It stays null when the body has no such key.
         */
        private StatusTaxistaJson response;

        public String getTaxista_id() {
            return taxista_id;
        }

        public void setTaxista_id(String taxista_id) {
            this.taxista_id = taxista_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public StatusTaxistaJson getResponse() {
            return response;
        }
    }

    /**
     * Status do taxista no servidor depois da mudança.
     */
    public static class StatusTaxistaJson implements Serializable {
        private static final long serialVersionUID = 2286215360905893437L;

        private String status;

        public String getStatus() {
            return status;
        }
    }
}
