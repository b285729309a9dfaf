/*
 * Sends the driver's acceptance of the terms of use and privacy policy to
 * "taxista/aceitar_termos". enviar keeps the request object in a field and then calls the
 * inherited enviar(). prepareToSend reads the three ids from that field, and the reply JSON is
 * parsed back into the same request class.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarTermosTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Aceite dos termos pendentes: envia taxista_id, termos_uso_id e politica_privacidade_id, e a
 * central deixa de indicar aceite_pendente para o taxista.
 */
public class AceitarTermosTaxistaService extends CoreCommOkHttp {

    private AceitarTermosTaxistaObj obj;

    public AceitarTermosTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/aceitar_termos", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast fails with ClassCastException for any other DefaultObj subtype. The object must
        // be stored before enviar(), because prepareToSend reads this field.
        this.obj = (AceitarTermosTaxistaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        params.put("taxista_id", obj.getTaxista_id());
        params.put("termos_uso_id", obj.getTermos_uso_id());
        params.put("politica_privacidade_id", obj.getPolitica_privacidade_id());
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, AceitarTermosTaxistaObj.class);
    }
}
