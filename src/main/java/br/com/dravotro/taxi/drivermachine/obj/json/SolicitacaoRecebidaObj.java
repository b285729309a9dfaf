/*
 * Request object holding only the two ids that tell the server which driver was shown which
 * request offer. It declares no response field, so only the request side is modeled here.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Registra que a oferta da solicitação foi de fato exibida ao taxista.
 */
public class SolicitacaoRecebidaObj extends DefaultObj {
    private static final long serialVersionUID = 896128003890051055L;

    /**
     * Both ids are plain strings set by the caller before sending.
     */
    private String solicitacaoID;
    private String taxistaID;

    public String getSolicitacaoID() {
        return solicitacaoID;
    }

    public void setSolicitacaoID(String solicitacaoID) {
        this.solicitacaoID = solicitacaoID;
    }

    public String getTaxistaID() {
        return taxistaID;
    }

    public void setTaxistaID(String taxistaID) {
        this.taxistaID = taxistaID;
    }
}
