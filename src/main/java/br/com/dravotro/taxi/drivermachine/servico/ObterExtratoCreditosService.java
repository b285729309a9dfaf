/*
 * Requests the whole credit statement for a period and parses it into an ObterExtratoObj. The
 * request given to enviar(DefaultObj) is stored and later read by prepareToSend. It shares
 * ObterExtratoObj with the paged statement service but sends no paging values.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterExtratoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Extrato completo dos créditos no período (GET: taxista_id, periodo pelo nome da constante do
 * FiltroPeriodo), do lançamento mais recente para o mais antigo. O user_id não vai.
 */
public class ObterExtratoCreditosService extends CoreCommOkHttp {

    private ObterExtratoObj obj;

    public ObterExtratoCreditosService(Context ctx, ICallback callback) {
        super(ctx, callback, "creditos/extrato", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ObterExtratoObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Without a driver id the key is omitted rather than sent empty.
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getPeriodo() != null) {
            // A null period leaves the key out; otherwise the constant's name() is sent.
            params.put("periodo", obj.getPeriodo().name());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ObterExtratoObj.class);
    }
}
