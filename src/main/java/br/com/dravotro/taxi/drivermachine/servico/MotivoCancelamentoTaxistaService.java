/*
 * Fetches the cancellation reasons and parses the reply with Gson into a MotivoCancelamentoObj.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Lista os motivos de cancelamento que o taxista pode escolher (GET, sem parâmetros).
 */
public class MotivoCancelamentoTaxistaService extends CoreCommOkHttp {

    public MotivoCancelamentoTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/motivos_cancelamento", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The argument is neither stored nor cast, so any DefaultObj or null works, and
        // prepareToSend is not overridden here.
        return enviar();
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, MotivoCancelamentoObj.class);
    }
}
