package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Corridas programadas (agendadas) oferecidas ao taxista, com data, hora e antecedência de cada uma
 * (GET: taxista_id, user_id). Usado pela aba de programadas da lista de corridas, que só aparece
 * quando a central as exibe (exibir_programadas).
 */
public class CorridasProgramadasService extends CoreCommOkHttp {

    private ListaProgramadasObj obj;

    public CorridasProgramadasService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/programadas", true);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ListaProgramadasObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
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
        return new Gson().fromJson(json, ListaProgramadasObj.class);
    }

    /**
     * Requisição (taxista_id, user_id) e resposta com a lista de programadas.
     */
    public static class ListaProgramadasObj extends DefaultObj {
        private static final long serialVersionUID = -2390178839270518416L;

        private transient String taxista_id;
        private transient String user_id;
        private ProgramadasJson response;

        public String getTaxista_id() {
            return taxista_id;
        }

        public void setTaxista_id(String taxista_id) {
            this.taxista_id = taxista_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public ProgramadasJson getResponse() {
            return response;
        }
    }

    public static class ProgramadasJson implements Serializable {
        private static final long serialVersionUID = 6519236541822078914L;

        private CorridasProgramadasObj.CorridaProgramadaJson[] programadas;

        public CorridasProgramadasObj.CorridaProgramadaJson[] getProgramadas() {
            return programadas;
        }
    }
}
