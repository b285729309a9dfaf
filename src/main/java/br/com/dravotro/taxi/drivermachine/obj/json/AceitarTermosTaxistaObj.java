package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Aceite dos termos de uso e da política de privacidade atuais por um taxista já cadastrado
 * (taxista_id e os ids dos termos); a resposta é só o envelope.
 */
public class AceitarTermosTaxistaObj extends DefaultObj {
    private static final long serialVersionUID = 5618304589914056492L;

    /**
     * These fields are transient, so Java serialization and Gson's default settings skip them.
     * They are not in the serialized object, and a deserialized copy has them null.
     */
    private transient String taxista_id;
    private transient String termos_uso_id;
    private transient String politica_privacidade_id;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getTermos_uso_id() {
        return termos_uso_id;
    }

    public void setTermos_uso_id(String termos_uso_id) {
        this.termos_uso_id = termos_uso_id;
    }

    public String getPolitica_privacidade_id() {
        return politica_privacidade_id;
    }

    public void setPolitica_privacidade_id(String politica_privacidade_id) {
        this.politica_privacidade_id = politica_privacidade_id;
    }
}
