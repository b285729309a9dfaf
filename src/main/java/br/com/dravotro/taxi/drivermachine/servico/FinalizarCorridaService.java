package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Finaliza a corrida: envia user_id e a solicitação (valores, destino, trajetos, avaliação do
 * cliente) como JSON; a resposta traz o status_pagamento (A, P ou R) do pagamento pelo aplicativo.
 */
public class FinalizarCorridaService extends CoreCommOkHttp {

    private FinalizarCorridaObj obj;

    public FinalizarCorridaService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/finalizar", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Stored before enviar() because prepareToSend reads it. Any other request type fails the
        // cast.
        this.obj = (FinalizarCorridaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // user_id is put even when null.
        params.put("user_id", obj.getUser_id());
        // The solicitação goes as a single JSON text field. A null one is sent as the text "null".
        params.put("solicitacao", new Gson().toJson(obj.getSolicitacao()));
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, FinalizarCorridaObj.class);
    }
}
