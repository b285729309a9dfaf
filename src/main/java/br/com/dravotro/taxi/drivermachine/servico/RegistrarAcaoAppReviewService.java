package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistrarAcaoAppReviewObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Registra o que o taxista fez no convite para avaliar o aplicativo (POST: acao = nome de uma
 * constante de ACOES, taxista_id e, quando houver, message como lista JSON).
 */
public class RegistrarAcaoAppReviewService extends CoreCommOkHttp {

    /**
     * Ações do convite: AVALIAR abre a loja; FECHAR dispensa o convite.
     */
    public enum ACOES {
        /**
         * The constant names are the values sent as acao, so renaming one changes what the server
         * receives.
         */
        AVALIAR, FECHAR
    }

    private RegistrarAcaoAppReviewObj obj;

    public RegistrarAcaoAppReviewService(Context ctx, ICallback callback) {
        super(ctx, callback, "avaliacao/acao_app_review", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Stored before enviar() because prepareToSend reads it.
        this.obj = (RegistrarAcaoAppReviewObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        if (obj.getAcao() != null) {
            params.put("acao", obj.getAcao());
        }
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getMessage() != null) {
            // The message list travels as one JSON string in a single parameter, and only when it
            // is not null.
            params.put("message", new Gson().toJson(obj.getMessage()));
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // The response is read into the same type as the request.
        return new Gson().fromJson(json, RegistrarAcaoAppReviewObj.class);
    }
}
