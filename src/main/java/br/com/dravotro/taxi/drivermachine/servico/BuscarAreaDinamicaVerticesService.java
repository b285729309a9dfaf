/*
 * Requests the polygon vertices of one dynamic area, selected by its tag, and turns the reply into
 * an AreaDinamicaVerticesObj. enviar(DefaultObj) keeps the request object in a field and hands
 * over to the inherited enviar(). prepareToSend builds the parameter map from that stored object,
 * and prepareToReceive parses the response text into a new object.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AreaDinamicaVerticesObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Vértices de uma área dinâmica pela tag (GET: taxista_id, user_id, tag); a resposta repete a tag
 * com os pontos [latitude, longitude] do polígono.
 */
public class BuscarAreaDinamicaVerticesService extends CoreCommOkHttp {

    /**
     * Set only by enviar(DefaultObj). prepareToSend dereferences it, so calling prepareToSend
     * before that throws NullPointerException.
     */
    private AreaDinamicaVerticesObj obj;

    public BuscarAreaDinamicaVerticesService(Context ctx, ICallback callback) {
        super(ctx, callback, "area_dinamica/vertices", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException if any other DefaultObj subtype is passed.
        this.obj = (AreaDinamicaVerticesObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Each null field is left out of the map rather than sent with a null value. With only tag
        // set, the map holds a single entry.
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getUser_id() != null) {
            params.put("user_id", obj.getUser_id());
        }
        if (obj.getTag() != null) {
            params.put("tag", obj.getTag());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Gson returns null for empty input and throws JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(json, AreaDinamicaVerticesObj.class);
    }
}
