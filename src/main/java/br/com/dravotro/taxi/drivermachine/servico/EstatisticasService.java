/*
 * Fetches the driver's daily statistics and parses them into an EstatisticasObj.
 * enviar(DefaultObj) keeps the request object and delegates to the inherited enviar().
 * prepareToSend reads that object and sends only the identifiers that are set.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.EstatisticasObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Estatísticas do dia para a tela principal (GET: taxista_id, user_id): saldos de créditos e de
 * ganhos, corridas de hoje, avaliação média e minutos trabalhados.
 */
public class EstatisticasService extends CoreCommOkHttp {

    /**
     * Written only in enviar(DefaultObj); prepareToSend dereferences it.
     */
    private EstatisticasObj obj;

    public EstatisticasService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/estatisticas", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast rejects other DefaultObj subtypes with ClassCastException.
        this.obj = (EstatisticasObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Null ids are omitted instead of being sent as null. If only taxista_id is set, the map
        // has one entry.
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getUser_id() != null) {
            params.put("user_id", obj.getUser_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Returns null for empty input and throws JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(json, EstatisticasObj.class);
    }
}
