/*
 * Requests the finished rides of one month. The constructor fixes token, taxista_id, mes and ano,
 * and the reply is a list of CorridaFinalizadaJson, each a summary row with id, request time,
 * pickup address and passenger name.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;
import java.util.List;

/**
 * Corridas finalizadas do taxista no mês/ano pedidos.
 */
public class HistoricoCorridasFinalizadasObj extends DefaultObj {
    private static final long serialVersionUID = -2326691990754233477L;

    private String token;
    private String taxista_id;
    /**
     * mes and ano are kept as the strings given, with no range or format check here, so callers
     * must pass values the server accepts.
     */
    private String mes;
    private String ano;
    private List<CorridaFinalizadaJson> response;

    public HistoricoCorridasFinalizadasObj(String token, String taxista_id, String mes, String ano) {
        this.token = token;
        this.taxista_id = taxista_id;
        this.mes = mes;
        this.ano = ano;
    }

    public String getToken() {
        return token;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public String getMes() {
        return mes;
    }

    public String getAno() {
        return ano;
    }

    public List<CorridaFinalizadaJson> getResponse() {
        return response;
    }

    public static class CorridaFinalizadaJson implements Serializable {
        private String id;
        /**
         * The request timestamp stays a raw string; this class doesn't parse it, so any formatting
         * happens in the code that displays it.
         */
        private String data_hora_solicitacao;
        private String endereco_partida;
        private String bairro_partida;
        private String nome_passageiro;

        public String getId() {
            return id;
        }

        public String getData_hora_solicitacao() {
            return data_hora_solicitacao;
        }

        public String getEndereco_partida() {
            return endereco_partida;
        }

        public String getBairro_partida() {
            return bairro_partida;
        }

        public String getNome_passageiro() {
            return nome_passageiro;
        }
    }
}
