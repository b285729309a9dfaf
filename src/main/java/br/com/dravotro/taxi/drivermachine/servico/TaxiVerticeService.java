/*
 * Fetches the polygon vertices of the driver's current area. enviar keeps the TaxiVerticeObj,
 * prepareToSend builds the query from it, and prepareToReceive parses the reply into a new
 * TaxiVerticeObj.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TaxiVerticeObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Vértices (polígono de latitude/longitude) da área em que o taxista está (GET: taxista_id, area_id,
 * user_id).
 */
public class TaxiVerticeService extends CoreCommOkHttp {

    private TaxiVerticeObj obj;

    public TaxiVerticeService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/vertices", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (TaxiVerticeObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Each of the three ids is sent only when it is non-null. For example, an object with only
        // area_id set yields a map holding just area_id.
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getArea_id() != null) {
            params.put("area_id", obj.getArea_id());
        }
        if (obj.getUser_id() != null) {
            params.put("user_id", obj.getUser_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // When the response has no body, BaseOkHttpCallback passes null here, and fromJson then
        // returns null.
        return new Gson().fromJson(json, TaxiVerticeObj.class);
    }
}
