/*
 * A request fixed by the constructor (token and taxista_id). Its reply, DetalhesCorridaResponse,
 * pairs a count with an array of DetalhesCorridaJson, one per active ride.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Pede as corridas ativas do taxista, para recontextualizar o app ao abrir a tela principal.
 */
public class ObterCorridaAtivaTaxistaObj extends DefaultObj {
    private static final long serialVersionUID = 4241853421020189687L;

    private String token;
    private String taxista_id;
    private DetalhesCorridaResponse response;

    public ObterCorridaAtivaTaxistaObj(String token, String taxista_id) {
        this.token = token;
        this.taxista_id = taxista_id;
    }

    public String getToken() {
        return token;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public DetalhesCorridaResponse getResponse() {
        return response;
    }

    public static class DetalhesCorridaResponse implements Serializable {
        /**
         * Nothing here keeps this count equal to solicitacoes.length, and the array may be null
         * even when the count is nonzero. Iterate the array with a null check rather than trusting
         * the count.
         */
        private int qtdSolicitacoes;
        private DetalhesCorridaJson[] solicitacoes;

        public int getQtdSolicitacoes() {
            return qtdSolicitacoes;
        }

        public DetalhesCorridaJson[] getSolicitacoes() {
            return solicitacoes;
        }
    }
}
