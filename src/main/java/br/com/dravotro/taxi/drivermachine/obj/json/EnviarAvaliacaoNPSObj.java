package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Resposta do taxista à pesquisa NPS: a nota (0 a 10) com a justificativa, ou negado = true
 * quando ele fechou a pesquisa sem responder (aí a nota fica null e não é enviada).
 */
public class EnviarAvaliacaoNPSObj extends DefaultObj {
    /**
     * The response carries no data; the server only receives these fields.
     */
    private static final long serialVersionUID = 1920667630395533316L;

    private String taxistaId;
    private boolean negado;
    /**
     * Integer rather than int, so the score can be null when negado is true.
     */
    private Integer nota;
    private String justificativa;

    public String getTaxistaId() {
        return taxistaId;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxistaId = taxistaId;
    }

    public boolean isNegado() {
        return negado;
    }

    public void setNegado(boolean negado) {
        this.negado = negado;
    }

    public Integer getNota() {
        return nota;
    }

    public void setNota(Integer nota) {
        this.nota = nota;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }
}
