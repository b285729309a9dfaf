/*
 * Carries the id and taxista_id for rejecting a ride; both are transient, so Java serialization
 * and Gson's default rules leave them out of serialized output.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

public class RejeitarCorridaObj extends DefaultObj {
    private static final long serialVersionUID = -4676150395907620238L;
    private transient String id;
    private transient String taxista_id;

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
}
