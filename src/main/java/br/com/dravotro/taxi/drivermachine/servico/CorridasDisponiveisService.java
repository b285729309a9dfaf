package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Corridas disponíveis (ofertadas) ao taxista (GET: taxista_id, user_id). Guarda também, para toda
 * a aplicação, a última lista que chegou com a tela principal fora da frente: a MainTaxistaActivity
 * a exibe ao voltar e a consome.
 */
public class CorridasDisponiveisService extends CoreCommOkHttp {

    /**
     * Shared by every instance and thread. Reach it only through the synchronized accessors so
     * that a write on one thread is seen by the next read.
     */
    private static CorridasDisponiveisObj corridaDisponivelPopupTaxista;

    private CorridasDisponiveisObj obj;

    public CorridasDisponiveisService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/disponiveis", true);
    }

    /**
     * Lista de corridas que aguarda ser exibida no popup de aceite, ou null.
     */
    public static synchronized CorridasDisponiveisObj getCorridaDisponivelPopupTaxista() {
        return corridaDisponivelPopupTaxista;
    }

    /**
     * Guarda a lista a exibir no popup de aceite; null a consome.
     */
    public static synchronized void setCorridasDisponiveis(CorridasDisponiveisObj corridasDisponiveis) {
        // Overwrites any list not yet shown, so only the latest list waits for the popup.
        corridaDisponivelPopupTaxista = corridasDisponiveis;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Stored before enviar() because prepareToSend reads it. Any other request type fails the
        // cast.
        this.obj = (CorridasDisponiveisObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Null ids are left out. With both missing, the request carries no parameters.
        Map<String, Object> params = new HashMap<>();
        if (obj.getTaxista_id() != null) {
            params.put("taxista_id", obj.getTaxista_id());
        }
        if (obj.getUser_id() != null) {
            params.put("user_id", obj.getUser_id());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // This does not touch the static holder. Storing the list for the popup is left to the
        // caller through setCorridasDisponiveis.
        return new Gson().fromJson(json, CorridasDisponiveisObj.class);
    }
}
