/*
 * Carries an app-review acao and a taxista_id, both transient so serialization leaves them out,
 * and a message string array that is kept.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

public class RegistrarAcaoAppReviewObj extends DefaultObj {
    private transient String acao;
    private transient String taxista_id;
    /**
     * Null until set or filled from a response; nothing here substitutes an empty array.
     */
    private String[] message;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getAcao() {
        return acao;
    }

    public void setAcao(String acao) {
        this.acao = acao;
    }

    public String[] getMessage() {
        return message;
    }

    public void setMessage(String[] message) {
        this.message = message;
    }
}
