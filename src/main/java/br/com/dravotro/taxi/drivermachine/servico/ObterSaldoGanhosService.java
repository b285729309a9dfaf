package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SaldoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Saldo de ganhos do taxista no período, com o resumo por rubrica (GET: taxista_id, periodo). O
 * período vai pelo nome da constante do FiltroPeriodo, que a resposta repete em "periodo" para o
 * Gson ler de volta no SaldoObj.
 */
public class ObterSaldoGanhosService extends CoreCommOkHttp {

    private SaldoObj obj;

    public ObterSaldoGanhosService(Context ctx, ICallback callback) {
        super(ctx, callback, "ganhos/saldo", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Stored before enviar() because prepareToSend reads it.
        this.obj = (SaldoObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Omitted when null.
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getPeriodo() != null) {
            // Uses name(). Renaming a FiltroPeriodo constant breaks both the request and the Gson
            // read of "periodo" in the response.
            params.put("periodo", obj.getPeriodo().name());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Shares SaldoObj with the credit balance service.
        return new Gson().fromJson(json, SaldoObj.class);
    }
}
