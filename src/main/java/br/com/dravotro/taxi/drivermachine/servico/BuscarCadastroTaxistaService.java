/*
 * Fetches the driver's stored registration data by id and parses it into a
 * BuscarCadastroTaxistaObj. enviar(DefaultObj) stores the request object before delegating to the
 * inherited enviar(); prepareToSend reads that field to build the parameters.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Obtém o cadastro salvo do taxista para a edição do perfil.
 */
public class BuscarCadastroTaxistaService extends CoreCommOkHttp {

    /**
     * Assigned in enviar(DefaultObj). prepareToSend reads it and throws NullPointerException if it
     * is still unset.
     */
    private BuscarCadastroTaxistaObj obj;

    public BuscarCadastroTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/buscar_cadastro", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // A DefaultObj of any other subtype fails here with ClassCastException.
        this.obj = (BuscarCadastroTaxistaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // id is put even when null, so this key is always present. user_id below is added only
        // when non-null.
        params.put("id", obj.getId());
        if (obj.getUser_id() != null) {
            params.put("user_id", obj.getUser_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Yields null for empty input; malformed JSON raises JsonSyntaxException.
        return new Gson().fromJson(json, BuscarCadastroTaxistaObj.class);
    }
}
