/*
 * Requests a daily earnings summary for a period and parses it into a ResumoGanhosObj. The request
 * given to enviar(DefaultObj) is stored and read by prepareToSend, and the same class describes
 * both request and reply.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ResumoGanhosObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Resumo dos ganhos por dia num período (GET: taxista_id, periodo = sigla do FiltroPeriodo,
 * user_id). A resposta devolve a sigla do período pedido junto com o resumo.
 */
public class ResumoGanhosService extends CoreCommOkHttp {

    private ResumoGanhosObj obj;

    public ResumoGanhosService(Context ctx, ICallback callback) {
        super(ctx, callback, "ganhos/resumo", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ResumoGanhosObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getPeriodo() != null) {
            // The period is sent as getPeriodo() returns it, without name(), unlike the statement
            // services.
            params.put("periodo", obj.getPeriodo());
        }
        if (obj.getUser_id() != null) {
            // user_id is optional here; each of the three keys is omitted when null.
            params.put("user_id", obj.getUser_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ResumoGanhosObj.class);
    }
}
