/*
 * Submits a driver's registration or change. enviar keeps the TratarCadastrarTaxistaObj, and
 * prepareToSend flattens it into form values, serializing the nested taxista to a single JSON
 * string. The reply is parsed back into a TratarCadastrarTaxistaObj.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Envia o cadastro (ou a alteração) do taxista; o objeto taxista vai como JSON e a resposta traz o id.
 */
public class TratarCadastrarTaxistaService extends CoreCommOkHttp {

    private TratarCadastrarTaxistaObj obj;

    public TratarCadastrarTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/cadastrar", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (TratarCadastrarTaxistaObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // The terms and privacy fields are optional and are left out when null. user_id and
        // taxista are put in every case.
        if (obj.getTermo_enviado() != null) {
            params.put("termo_enviado", obj.getTermo_enviado());
        }
        if (obj.getTermos_uso_id() != null) {
            params.put("termos_uso_id", obj.getTermos_uso_id());
        }
        if (obj.getPolitica_privacidade_id() != null) {
            params.put("politica_privacidade_id", obj.getPolitica_privacidade_id());
        }
        params.put("user_id", obj.getUser_id());
        // Gson writes the whole taxista object as one string value. A null taxista becomes the
        // text "null" rather than a missing key.
        params.put("taxista", new Gson().toJson(obj.getTaxista()));
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, TratarCadastrarTaxistaObj.class);
    }
}
