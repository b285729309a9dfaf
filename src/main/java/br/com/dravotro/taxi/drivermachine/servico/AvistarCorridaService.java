/*
 * Tells "solicitacao/avistar" that a ride offer reached the driver's screen. The constructor is
 * private, so requests start only from the static avistarCorrida. It stores the ride id, turns off
 * error messages and sends with a null object, which enviar ignores. prepareToSend then adds the
 * driver id and the push token when each is present.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Avisa o servidor que a oferta de uma corrida chegou à tela do taxista (avistada), com o taxista
 * e o token de push.
 */
public class AvistarCorridaService extends CoreCommOkHttp {

    private String solicitacaoId;

    private AvistarCorridaService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/avistar", false);
    }

    /**
     * Envia o aviso sem exibir mensagens ao usuário; uma falha só é registrada no Crashlytics.
     */
    public static void avistarCorrida(Context ctx, String solicitacaoId) {
        // A null or empty id skips everything, so no request is made and nothing is logged.
        if (Util.ehVazio(solicitacaoId)) {
            return;
        }

        AvistarCorridaService service = new AvistarCorridaService(ctx, new ICallback() {
            @Override
            public void callback(String erro, Serializable serializable) {
                if (erro != null) {
                    // The callback only logs failures, tagged with the ride id, and ignores a
                    // successful reply.
                    CrashUtil.logException(new Exception("Avistar corrida " + solicitacaoId + ": " + erro));
                }
            }
        });
        // Must be set before enviar, since prepareToSend reads it.
        service.solicitacaoId = solicitacaoId;
        service.setShowErrorMessage(false);
        service.enviar(null);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        params.put("solicitacao_id", solicitacaoId);
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);
        // Missing values are left out of the map instead of being sent as null. The push token
        // goes under user_id.
        if (taxiObj.getTaxistaID() != null) {
            params.put("taxista_id", taxiObj.getTaxistaID());
        }
        String token = FcmConfigObj.carregar(ctx).getToken();
        if (token != null) {
            params.put("user_id", token);
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // The reply is parsed as a plain DefaultObj, since the callback never reads it.
        return new Gson().fromJson(json, DefaultObj.class);
    }
}
