/*
 * Fetches the driver's list of conversations. enviar stores the ListaConversasObj, prepareToSend
 * sends its taxista_id when that is not null, and prepareToReceive parses the JSON reply with Gson
 * into a new ListaConversasObj.
 */
package br.com.dravotro.taxi.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversas do taxista: a privativa com a central, as dos passageiros e a de avisos do grupo (GET:
 * taxista_id).
 */
public class ListaConversasService extends CoreCommOkHttp {

    private ListaConversasObj obj;

    public ListaConversasService(Context ctx, ICallback callback) {
        super(ctx, callback, "mensageria/conversas", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Only a ListaConversasObj is accepted, and the cast fails for any other DefaultObj. The
        // object is stored before the base send because prepareToSend reads it from this field.
        this.obj = (ListaConversasObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ListaConversasObj.class);
    }
}
