/*
 * Looks up a customer by phone number and parses the reply into a ProcurarNomeClienteObj. The
 * constructor takes an ICallbackIncompletePost instead of a plain ICallback. enviar(DefaultObj)
 * stores the request that prepareToSend reads.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ProcurarNomeClienteObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Procura o nome (e o id) do cliente pelo telefone digitado na abertura de corrida (GET: telefone,
 * taxistaId).
 */
public class ProcuraNomeClienteService extends CoreCommOkHttp {

    private ProcurarNomeClienteObj obj;

    public ProcuraNomeClienteService(Context ctx, ICallbackIncompletePost callback) {
        super(ctx, callback, "solicitacao/nome_cliente", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ProcurarNomeClienteObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Phone and taxistaId are each sent only when set; with a null phone the lookup goes
        // without one.
        if (obj.getTelefone() != null) {
            params.put("telefone", obj.getTelefone());
        }
        if (obj.getTaxistaId() != null) {
            // Camel-case taxistaId, as in the registration data service.
            params.put("taxistaId", obj.getTaxistaId());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ProcurarNomeClienteObj.class);
    }
}
