package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Envia a posição do taxista (latitude, longitude, acurácia, velocidade, tempo decorrido, fluxo e,
 * com corrida aceita, km e sec estimados). A resposta traz o ponto de apoio, a posição na fila, a
 * área atual, os intervalos de polling e o aviso de crédito.
 */
public class TaxiPosicaoService extends CoreCommOkHttp {

    private TaxiPosicaoObj obj;

    public TaxiPosicaoService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/posicao", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (TaxiPosicaoObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // The ids, coordinates, accuracy and elapsed time are always sent, whether null or not.
        params.put("taxista_id", obj.getTaxista_id());
        params.put("user_id", obj.getUser_id());
        params.put("latitude", obj.getLatitude());
        params.put("longitude", obj.getLongitude());
        params.put("acuracia", obj.getAcuracia());
        // Sem velocidade o campo não vai (o servidor a trata como desconhecida).
        if (obj.getVelocidade() != null) {
            params.put("velocidade", obj.getVelocidade());
        }
        params.put("tempoDecorrido", obj.getTempoDecorrido());
        // fluxo, km and sec are optional. Per the class comment, km and sec are set only once a
        // ride is accepted.
        if (obj.getFluxo() != null) {
            params.put("fluxo", obj.getFluxo());
        }
        if (obj.getKm() != null) {
            params.put("km", obj.getKm());
        }
        if (obj.getSec() != null) {
            params.put("sec", obj.getSec());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // The support point, queue position, area, polling intervals and credit notice all arrive
        // in the same TaxiPosicaoObj type.
        return new Gson().fromJson(json, TaxiPosicaoObj.class);
    }
}
