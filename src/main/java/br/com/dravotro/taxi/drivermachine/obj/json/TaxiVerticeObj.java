/*
 * Request for one area's polygon: the caller sets the driver, area and user ids, and the reply
 * carries the area's vertices as a double[][].
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Busca os vértices da área (ponto de apoio) em que o taxista entrou.
 */
public class TaxiVerticeObj extends DefaultObj {
    private static final long serialVersionUID = -2635716087748860970L;

    private String taxista_id;
    private String area_id;
    private String user_id;
    /**
     * No setter exists; null until the reply populates it.
     */
    private TaxiVerticeJson response;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public TaxiVerticeJson getResponse() {
        return response;
    }

    public static class TaxiVerticeJson implements Serializable {
        /**
         * Returned as the same array instance, so changes made by a caller alter this object's
         * data; it may be null if the reply lacked it.
         */
        private double[][] vertices;

        public double[][] getVertices() {
            return vertices;
        }
    }
}
