/*
 * Acknowledges a received push by sending its pushId, plus the driver id taken from the saved
 * TaxiSetupObj. The nested RetornarPingObj carries the pushId in. enviar(DefaultObj) stores it and
 * prepareToSend reads it, and the same class is reused to parse the reply.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Confirma ao servidor o recebimento de um push de teste (ping) pelo aparelho (pushId).
 */
public class NotificarRecebimentoPushService extends CoreCommOkHttp {

    private RetornarPingObj obj;

    public NotificarRecebimentoPushService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/recebimento_push", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Only a RetornarPingObj passes this cast, and it must be stored before prepareToSend
        // runs, since that method dereferences it.
        this.obj = (RetornarPingObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        params.put("pushId", obj.getPushId());
        // The driver id comes from the device's saved setup, not from the request object, and is
        // left out when none is saved.
        String taxistaId = TaxiSetupObj.carregar(ctx).getTaxistaID();
        if (taxistaId != null) {
            params.put("taxista_id", taxistaId);
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Because pushId is transient, Gson skips it, so the parsed reply never carries a pushId.
        return new Gson().fromJson(json, RetornarPingObj.class);
    }

    /**
     * Pedido com o id do push recebido; a resposta é só o envelope.
     */
    public static class RetornarPingObj extends DefaultObj {
        private static final long serialVersionUID = -4203719941873392016L;

        /**
         * transient keeps the id out of Java serialization and out of Gson reading and writing; it
         * reaches the server only through the getter into the parameter map.
         */
        private transient String pushId;

        public String getPushId() {
            return pushId;
        }

        public void setPushId(String pushId) {
            this.pushId = pushId;
        }
    }
}
