/*
 * Asks the central to start a masked call for a ride and parses the reply into a
 * LigarViaIntegracaoObj. enviar(DefaultObj) stores the request object and delegates to the
 * inherited enviar(). prepareToSend sends whichever of the ride and stop ids are set.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.LigarViaIntegracaoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Pede à central uma ligação mascarada entre o taxista e o passageiro (ou o cliente da parada) da
 * corrida (solicitacaoId, paradaId).
 */
public class LigarViaIntegracaoService extends CoreCommOkHttp {

    /**
     * Assigned in enviar(DefaultObj) and dereferenced by prepareToSend.
     */
    private LigarViaIntegracaoObj obj;

    public LigarViaIntegracaoService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/ligar", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Throws ClassCastException if another DefaultObj subtype is passed.
        this.obj = (LigarViaIntegracaoObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // solicitacaoId is omitted when null, so the map can be empty if neither id is set.
        if (obj.getSolicitacaoId() != null) {
            params.put("solicitacaoId", obj.getSolicitacaoId());
        }
        // With paradaId null, only solicitacaoId is sent. With both set, both keys travel in the
        // same map.
        if (obj.getParadaId() != null) {
            params.put("paradaId", obj.getParadaId());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Returns null for empty input; malformed JSON raises JsonSyntaxException.
        return new Gson().fromJson(json, LigarViaIntegracaoObj.class);
    }
}
