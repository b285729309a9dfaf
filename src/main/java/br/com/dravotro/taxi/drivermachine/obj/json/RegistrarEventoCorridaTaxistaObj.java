/*
 * Describes one ride event: the registro code, ride id, taxista_id, user_id, the position as lat
 * and lng, a trajeto_polyline string and an optional solicitacao_parada_id. The response holds a
 * StatusSolicitacaoJson and an array of solicitacao paradas. setRegistro is the only setter with a
 * side effect: it also reports the value to CrashUtil, so crash data show the last registro set.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

public class RegistrarEventoCorridaTaxistaObj extends DefaultObj {
    private static final long serialVersionUID = 1551056819379420855L;
    private String registro;
    private String id;
    private String taxista_id;
    private String user_id;
    /**
     * Primitive doubles default to 0.0, so an unset position cannot be told apart from a real 0,0
     * coordinate.
     */
    private double lng;
    private double lat;
    private RegistrarEventoCorridaTaxistaJson response;
    private String trajeto_polyline;
    private String solicitacao_parada_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        // Records the value as a keyed string and as a log line before storing it, so the crash
        // context changes even when the same registro is set again; a null registro appears in the
        // log line as the text null.
        CrashUtil.setString("registro_corrida", registro);
        CrashUtil.log("registro_corrida => "+registro);
        this.registro = registro;
    }


    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public RegistrarEventoCorridaTaxistaJson getResponse() {
        return response;
    }

    public void setResponse(RegistrarEventoCorridaTaxistaJson response) {
        this.response = response;
    }


    public void setSolicitacaoParadaId(String solicitacao_parada_id) {
        this.solicitacao_parada_id = solicitacao_parada_id;
    }

    public String getSolicitacaoParadaId() {
        return solicitacao_parada_id;
    }

    public void setTrajetoPolyline(String trajeto_polyline) {
        this.trajeto_polyline = trajeto_polyline;
    }

    public String getTrajetoPolyline() {
        return trajeto_polyline;
    }


    /**
     * solicitacao_paradas reuses the SolicitacaoParada type from DetalhesCorridaJson rather than a
     * type of its own.
     */
    public static class RegistrarEventoCorridaTaxistaJson {
        private StatusSolicitacaoJson status_solicitacao;
        private DetalhesCorridaJson.SolicitacaoParada[] solicitacao_paradas;

        public StatusSolicitacaoJson getStatus_solicitacao() {
            return status_solicitacao;
        }

        public void setStatus_solicitacao(StatusSolicitacaoJson status_solicitacao) {
            this.status_solicitacao = status_solicitacao;
        }

        public DetalhesCorridaJson.SolicitacaoParada[] getSolicitacao_paradas() {
            return solicitacao_paradas;
        }

        public void setSolicitacao_paradas(DetalhesCorridaJson.SolicitacaoParada[] solicitacao_paradas) {
            this.solicitacao_paradas = solicitacao_paradas;
        }

    }

    /**
     * Inner class holding a status code with its nome and mensagem_cliente in three variants:
     * default, en and es.
     */
    public class StatusSolicitacaoJson {
        private String status;
        private String nome;
        /**
         * Each variant is read on its own; nothing here falls back to nome when nome_en or nome_es
         * is null.
         */
        private String nome_en;
        private String nome_es;
        private String mensagem_cliente;
        private String mensagem_cliente_es;
        private String mensagem_cliente_en;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getNome_en() {
            return nome_en;
        }

        public void setNome_en(String nome_en) {
            this.nome_en = nome_en;
        }

        public String getNome_es() {
            return nome_es;
        }

        public void setNome_es(String nome_es) {
            this.nome_es = nome_es;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getMensagem_cliente() {
            return mensagem_cliente;
        }

        public void setMensagem_cliente(String mensagem_cliente) {
            this.mensagem_cliente = mensagem_cliente;
        }

        public String getMensagem_cliente_es() {
            return mensagem_cliente_es;
        }

        public void setMensagem_cliente_es(String mensagem_cliente_es) {
            this.mensagem_cliente_es = mensagem_cliente_es;
        }

        public String getMensagem_cliente_en() {
            return mensagem_cliente_en;
        }

        public void setMensagem_cliente_en(String mensagem_cliente_en) {
            this.mensagem_cliente_en = mensagem_cliente_en;
        }
    }

}
