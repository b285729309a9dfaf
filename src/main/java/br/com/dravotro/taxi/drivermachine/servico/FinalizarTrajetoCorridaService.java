package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarTrajetoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Fecha o trajeto da corrida no servidor (taxímetro virtual): envia distância (m), duração e tempo
 * parado (min), o valor do aparelho e a posição; o servidor devolve distância, valores calculados
 * pela tarifa e se o valor dele substitui o do aparelho.
 */
public class FinalizarTrajetoCorridaService extends CoreCommOkHttp {

    private FinalizarTrajetoObj obj;

    public FinalizarTrajetoCorridaService(Context ctx, ICallbackIncompletePost callback) {
        super(ctx, callback, "solicitacao/finalizar_trajeto", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Stored before enviar() because prepareToSend reads it. Any other request type fails the
        // cast.
        this.obj = (FinalizarTrajetoObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // The ids, the measures, the value and the position are always put, even when null.
        params.put("id", obj.getId());
        params.put("user_id", obj.getUser_id());
        params.put("taxista_id", obj.getTaxista_id());
        params.put("duracao", obj.getDuracao());
        params.put("tempo_parado", obj.getTempo_parado());
        params.put("distancia", obj.getDistancia());
        // The recorded route is optional and is left out when null.
        if (obj.getTrajeto_corrida() != null) {
            params.put("trajeto_corrida", obj.getTrajeto_corrida());
        }
        params.put("valor", obj.getValor());
        params.put("lat", obj.getLat());
        params.put("lng", obj.getLng());
        if (obj.getPeriodo() != null) {
            // Only the period's sigla is sent, not the period itself. A null period leaves the key
            // out.
            params.put("periodo", obj.getPeriodo().getSigla());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // The result holds the server's values. Whether they replace the device's value is read
        // from this response by the caller.
        return new Gson().fromJson(json, FinalizarTrajetoObj.class);
    }
}
