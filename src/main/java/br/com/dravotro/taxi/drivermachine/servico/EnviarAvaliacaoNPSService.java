/*
 * Posts the driver's NPS survey answer and parses the reply into an EnviarAvaliacaoNPSObj.
 * enviar(DefaultObj) stores the request object and calls the inherited enviar(). prepareToSend
 * builds the map from it, always including the declined flag and adding the score and text only
 * when present.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.EnviarAvaliacaoNPSObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Envia a resposta da pesquisa NPS (POST: taxistaId, negado e, quando respondida, nota de 0 a 10 e
 * justificativa).
 */
public class EnviarAvaliacaoNPSService extends CoreCommOkHttp {

    /**
     * Assigned in enviar(DefaultObj); prepareToSend dereferences it.
     */
    private EnviarAvaliacaoNPSObj obj;

    public EnviarAvaliacaoNPSService(Context ctx, ICallback callback) {
        super(ctx, callback, "avaliacao/nps", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Throws ClassCastException for any other DefaultObj subtype.
        this.obj = (EnviarAvaliacaoNPSObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxistaId() != null) {
            params.put("taxistaId", obj.getTaxistaId());
        }
        // negado is put unconditionally. For a declined survey with nota and justificativa both
        // null, the map holds only taxistaId and negado.
        params.put("negado", obj.isNegado());
        // nota is left out when null, so an unanswered score is absent from the request rather
        // than sent as null.
        if (obj.getNota() != null) {
            params.put("nota", obj.getNota());
        }
        if (obj.getJustificativa() != null) {
            params.put("justificativa", obj.getJustificativa());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Yields null for empty input; malformed JSON raises JsonSyntaxException.
        return new Gson().fromJson(json, EnviarAvaliacaoNPSObj.class);
    }
}
