/*
 * Reports an app error to the server in the background, with the static registrar as the entry
 * point. registrar checks the saved driver settings, builds a service with no callback, stores the
 * tag and message in fields and sends. prepareToSend then adds the driver id and push token from
 * the device's saved data. The reply is read as a bare DefaultObj.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Registra no servidor um erro do aplicativo (tag e mensagem), com o taxista e o token de push.
 */
public class RegistrarErroService extends CoreCommOkHttp {

    /**
     * Set only by registrar before sending; no request object is used.
     */
    private String tag;
    private String mensagem;

    /**
     * Private, so other classes can create the service only through registrar.
     */
    private RegistrarErroService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/registrar_erro", false);
    }

    /**
     * Envia o erro sem aguardar resposta e sem exibir mensagens ao usuário, quando a central pede
     * o registro dos erros do aplicativo (gravarLogErroApp).
     */
    public static void registrar(Context ctx, String tag, String mensagem) {
        // When the setting is off, nothing is built or sent.
        if (!ConfiguracaoTaxistaSetupObj.carregar(ctx).getGravarLogErroApp()) {
            return;
        }
        RegistrarErroService service = new RegistrarErroService(ctx, null);
        service.tag = tag;
        service.mensagem = mensagem;
        service.setShowErrorMessage(false);
        service.setNoRetries();
        // Passing null is fine here because enviar(DefaultObj) ignores its argument.
        service.enviar(null);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);
        if (taxiObj.getTaxistaID() != null) {
            params.put("taxista_id", taxiObj.getTaxistaID());
        }
        String token = FcmConfigObj.carregar(ctx).getToken();
        if (token != null) {
            params.put("user_id", token);
        }
        params.put("tag", tag);
        // A null message becomes an empty string, while tag is put as it is, null included.
        params.put("mensagem", mensagem != null ? mensagem : "");
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, DefaultObj.class);
    }
}
