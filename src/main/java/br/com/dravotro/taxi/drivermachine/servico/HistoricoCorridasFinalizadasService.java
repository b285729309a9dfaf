/*
 * Fetches the driver's finished rides for a chosen month and year and parses them into a
 * HistoricoCorridasFinalizadasObj. enviar(DefaultObj) stores the request object before calling the
 * inherited enviar(), and prepareToSend turns its four optional fields into parameters.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Corridas finalizadas do taxista no mês e ano escolhidos (GET: token, taxista_id, mes de "1" a
 * "12", ano), da mais recente para a mais antiga.
 */
public class HistoricoCorridasFinalizadasService extends CoreCommOkHttp {

    /**
     * Set by enviar(DefaultObj); prepareToSend throws NullPointerException if it is unset.
     */
    private HistoricoCorridasFinalizadasObj obj;

    public HistoricoCorridasFinalizadasService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/historico_finalizadas", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Throws ClassCastException for any other DefaultObj subtype.
        this.obj = (HistoricoCorridasFinalizadasObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Each field is added only when non-null, so the map can hold anywhere from zero to four
        // entries.
        Map<String, Object> params = new HashMap<>();
        if (obj.getToken() != null) {
            params.put("token", obj.getToken());
        }
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        // mes and ano are independent. With mes null and ano set, the request carries token,
        // taxista_id and ano but no month.
        if (obj.getMes() != null) {
            params.put("mes", obj.getMes());
        }
        if (obj.getAno() != null) {
            params.put("ano", obj.getAno());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson yields null for empty input and throws JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(json, HistoricoCorridasFinalizadasObj.class);
    }
}
