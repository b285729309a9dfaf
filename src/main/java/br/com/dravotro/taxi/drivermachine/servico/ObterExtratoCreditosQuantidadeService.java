/*
 * Requests one page of the credit statement and parses it into an ObterExtratoObj.
 * enviar(DefaultObj) stores the request, and prepareToSend turns its driver id, period and paging
 * values into parameters.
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
 * Uma página do extrato dos créditos (GET: taxista_id, periodo, posicao_partida = quantos
 * lançamentos pular, qtd = tamanho da página), na mesma ordem do extrato completo.
 */
public class ObterExtratoCreditosQuantidadeService extends CoreCommOkHttp {

    private ObterExtratoObj obj;

    public ObterExtratoCreditosQuantidadeService(Context ctx, ICallback callback) {
        super(ctx, callback, "creditos/extrato_quantidade", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ObterExtratoObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getPeriodo() != null) {
            // name() sends the enum constant's declared name, not its ordinal.
            params.put("periodo", obj.getPeriodo().name());
        }
        // Paging values go on every call, with no null check. For the third page of 10 entries,
        // posicao_partida is 20 and qtd is 10, which skips 20 entries and returns entries 21 to
        // 30.
        params.put("posicao_partida", obj.getPosicao_partida());
        params.put("qtd", obj.getQtd());
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ObterExtratoObj.class);
    }
}
