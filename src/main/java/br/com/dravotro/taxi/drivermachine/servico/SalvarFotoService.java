/*
 * Uploads one registration photo. enviar keeps the SalvarFotoObj, prepareToSend puts its user id,
 * photo and photo type into the request map, and Gson parses the reply into a new SalvarFotoObj.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SalvarFotoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Envia uma foto do cadastro (rosto ou documento); foto vai como arquivo imagem.jpg.
 */
public class SalvarFotoService extends CoreCommOkHttp {

    private SalvarFotoObj obj;

    public SalvarFotoService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/salvar_foto", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (SalvarFotoObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", obj.getUser_id());
        // All three keys are put with no null check, so an unset value goes into the map as null
        // instead of being left out.
        params.put("foto", obj.getFoto());
        params.put("tipo_foto", obj.getTipo_foto());
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // If this parse throws, BaseOkHttpCallback catches it and reports a communication error
        // with no object.
        return new Gson().fromJson(json, SalvarFotoObj.class);
    }
}
