/*
 * Uploads a ride's GPX route and debug log together with the driver and ride identifiers, and
 * declares its own request type as a nested class. enviar(DefaultObj) stores a LogCorridaObj and
 * calls the inherited enviar(). prepareToSend copies all five fields into the map, and
 * prepareToReceive parses the reply into the same nested type.
 */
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
 * Envia ao servidor, a pedido dele (push), o trajeto GPX e o log de depuração de uma corrida.
 */
public class LogCorridaService extends CoreCommOkHttp {

    /**
     * Set only by enviar(DefaultObj). prepareToSend reads every field from it and throws
     * NullPointerException if it is unset.
     */
    private LogCorridaObj obj;

    public LogCorridaService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/log_corrida", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Any DefaultObj other than LogCorridaObj fails this cast with ClassCastException.
        this.obj = (LogCorridaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Every key is put even when its value is null, so the map always has exactly five
        // entries.
        params.put("user_id", obj.getUser_id());
        params.put("taxista_id", obj.getTaxista_id());
        params.put("solicitacao_id", obj.getSolicitacao_id());
        // trajeto_gpx and logCorrida are Object-typed and go into the map unchanged; no encoding
        // is applied here.
        params.put("trajeto_gpx", obj.getTrajeto_gpx());
        params.put("logCorrida", obj.getLogCorrida());
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson skips transient fields by default, and every field of LogCorridaObj is transient.
        // The parsed object therefore carries only what DefaultObj itself declares.
        return new Gson().fromJson(json, LogCorridaObj.class);
    }

    /**
     * Pedido: taxista, token, solicitação, o arquivo GPX do trajeto e o log (textos); a resposta é
     * só o envelope.
     */
    public static class LogCorridaObj extends DefaultObj {
        /**
         * Fixed so that the serialized form stays compatible when the class changes. The transient
         * fields below are not part of that form.
         */
        private static final long serialVersionUID = 7710345829023163478L;

        /**
         * transient keeps these fields out of both Java serialization and Gson's default mapping.
         * They exist only in memory, to feed prepareToSend.
         */
        private transient String user_id;
        private transient String taxista_id;
        private transient String solicitacao_id;
        /**
         * Declared as Object, so whatever value the caller sets is forwarded to the map as-is.
         */
        private transient Object trajeto_gpx;
        private transient Object logCorrida;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTaxista_id() {
            return taxista_id;
        }

        public void setTaxista_id(String taxista_id) {
            this.taxista_id = taxista_id;
        }

        public String getSolicitacao_id() {
            return solicitacao_id;
        }

        public void setSolicitacao_id(String solicitacao_id) {
            this.solicitacao_id = solicitacao_id;
        }

        public Object getTrajeto_gpx() {
            return trajeto_gpx;
        }

        public void setTrajeto_gpx(Object trajeto_gpx) {
            this.trajeto_gpx = trajeto_gpx;
        }

        public Object getLogCorrida() {
            return logCorrida;
        }

        public void setLogCorrida(Object logCorrida) {
            this.logCorrida = logCorrida;
        }
    }
}
