package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Consulta das áreas dinâmicas ativas perto da posição do taxista; a resposta traz cada área (tag
 * e fator) e o intervalo, em segundos, até a próxima consulta.
 */
public class AreasDinamicasObj extends DefaultObj {
    private static final long serialVersionUID = -1645254337009384931L;

    private String taxista_id;
    private String user_id;
    /**
     * Primitive doubles. A request built without setting them sends 0.0, 0.0.
     */
    private double latitude;
    private double longitude;
    private AreasDinamicasJson response;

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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public AreasDinamicasJson getResponse() {
        return response;
    }

    public static class AreasDinamicasJson implements Serializable {
        /**
         * In seconds until the next query. It is 0 when the server omits it.
         */
        private int tempoPolling;
        /**
         * Null, not empty, when the server omits the list. Check before iterating.
         */
        private AreaAtiva[] areasAtivas;

        public int getTempoPolling() {
            return tempoPolling;
        }

        public AreaAtiva[] getAreasAtivas() {
            return areasAtivas;
        }
    }

    /**
     * Área com dinâmica ativa: a tag identifica a área e fatorDinamica multiplica a tarifa.
     */
    public static class AreaAtiva implements Serializable {
        private String tag;
        /**
         * Multiplies the fare: 1.5 turns 20.00 into 30.00. It is 0.0 when absent.
         */
        private double fatorDinamica;

        public String getTag() {
            return tag;
        }

        public double getFatorDinamica() {
            return fatorDinamica;
        }
    }
}
