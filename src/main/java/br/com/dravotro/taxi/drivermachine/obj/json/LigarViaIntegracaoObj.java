package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Pede à central que ligue para o passageiro (ou para o cliente da parada) pela integração de
 * telefonia, sem mostrar o número ao taxista.
 */
public class LigarViaIntegracaoObj extends DefaultObj {
    private static final long serialVersionUID = 4093522348524209794L;

    /**
     * Only ids are sent. The phone number never passes through this object.
     */
    private String solicitacaoId;
    /**
     * This id names the stop whose client the call is meant to reach.
     */
    private String paradaId;

    public String getSolicitacaoId() {
        return solicitacaoId;
    }

    public void setSolicitacaoId(String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }

    public String getParadaId() {
        return paradaId;
    }

    public void setParadaId(String paradaId) {
        this.paradaId = paradaId;
    }
}
