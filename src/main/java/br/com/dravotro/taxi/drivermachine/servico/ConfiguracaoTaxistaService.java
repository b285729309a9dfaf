/*
 * Fetches the central's configuration for the driver and parses it into a ConfiguracaoObj.
 * enviar(DefaultObj) stores the request object before calling the inherited enviar(), and
 * prepareToSend builds the optional parameter from it.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Configurações da central para o taxista (GET; taxistaId só quando o taxista já é conhecido).
 */
public class ConfiguracaoTaxistaService extends CoreCommOkHttp {

    /**
     * Null until enviar(DefaultObj) runs; prepareToSend dereferences it.
     */
    private ConfiguracaoObj obj;

    public ConfiguracaoTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/configuracao", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast fails with ClassCastException for any other DefaultObj subtype.
        this.obj = (ConfiguracaoObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // When no taxista id is known, the returned map is empty and the request carries no
        // parameters.
        if (obj.getTaxistaId() != null) {
            params.put("taxistaId", obj.getTaxistaId());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson gives null for empty input and JsonSyntaxException for malformed JSON.
        return new Gson().fromJson(json, ConfiguracaoObj.class);
    }
}
