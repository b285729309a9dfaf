/*
 * Request and reply for one dynamic area's polygon: the caller sets taxista_id, user_id and tag,
 * then reads the tag and the vertex array back through getResponse().
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Busca dos vértices de uma área dinâmica pela tag; a resposta repete a tag com os vértices
 * ([latitude, longitude] de cada ponto).
 */
public class AreaDinamicaVerticesObj extends DefaultObj {
    private static final long serialVersionUID = 8237616335306694455L;

    private String taxista_id;
    private String user_id;
    private String tag;
    private AreaDinamicaVerticesJson response;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Null until a reply has been read into this object.
     */
    public AreaDinamicaVerticesJson getResponse() {
        return response;
    }

    public static class AreaDinamicaVerticesJson implements Serializable {
        private String tag;
        /**
         * getVertices returns this array itself, not a copy, so a change made by one caller is
         * seen by every other reader.
         */
        private double[][] vertices;

        public String getTag() {
            return tag;
        }

        public double[][] getVertices() {
            return vertices;
        }
    }
}
