/*
 * Holds one request for a ride's details. The constructor fixes token, taxista_id and
 * solicitacao_id, which have getters but no setters, and the result is read back through
 * getResponse as a DetalhesCorridaJson.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Pede ao servidor os dados completos de uma corrida do taxista.
 */
public class DetalhesCorridaTaxistaObj extends DefaultObj {
    private static final long serialVersionUID = -3020391054684574014L;

    private String token;
    private String taxista_id;
    private String solicitacao_id;
    /**
     * No setter or constructor argument assigns this field, so it stays null unless something
     * fills it by reflection, such as a JSON parser.
     */
    private DetalhesCorridaJson response;

    public DetalhesCorridaTaxistaObj(String token, String taxista_id, String solicitacao_id) {
        this.token = token;
        this.taxista_id = taxista_id;
        this.solicitacao_id = solicitacao_id;
    }

    public String getToken() {
        return token;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public String getSolicitacao_id() {
        return solicitacao_id;
    }

    public DetalhesCorridaJson getResponse() {
        return response;
    }
}
