package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Envio periódico da posição do taxista. A resposta traz o ponto de apoio (pa), a posição na fila
 * (pf), o aviso de punição (avt), a preferência no ponto, a área atual, os intervalos do polling
 * de posição com e sem corrida (tc e tn, em segundos) e o aviso de crédito.
 */
public class TaxiPosicaoObj extends DefaultObj {
    private static final long serialVersionUID = 2375720918347301413L;

    private String taxista_id;
    private String user_id;
    /**
     * Latitude and longitude are primitives that default to 0.0, so an unset position cannot be
     * told from a real coordinate at 0.
     */
    private double latitude;
    private double longitude;
    /**
     * Accuracy is also a primitive, so it is 0 when never set, unlike velocidade, which stays
     * null.
     */
    private float acuracia;
    /**
     * Fica null (e não é enviada) quando o GPS não informa velocidade.
     */
    private Float velocidade;
    private long tempoDecorrido;
    private String fluxo;
    private String km;
    private String sec;
    private TaxiPosicaoJson response;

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

    public float getAcuracia() {
        return acuracia;
    }

    public void setAcuracia(float acuracia) {
        this.acuracia = acuracia;
    }

    public Float getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(Float velocidade) {
        this.velocidade = velocidade;
    }

    public long getTempoDecorrido() {
        return tempoDecorrido;
    }

    public void setTempoDecorrido(long tempoDecorrido) {
        this.tempoDecorrido = tempoDecorrido;
    }

    public String getFluxo() {
        return fluxo;
    }

    public void setFluxo(String fluxo) {
        this.fluxo = fluxo;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public TaxiPosicaoJson getResponse() {
        return response;
    }

    public static class TaxiPosicaoJson implements Serializable {
        private String pa;
        private String pf;
        private String avt;
        /**
         * This is a primitive, so a reply without preferencia reads as false.
         */
        private boolean preferencia;
        private String area_id;
        /**
         * tc and tn arrive as text in seconds and must be parsed by the caller. For example, "30"
         * is 30 s, or 30000 ms. A null or non-numeric value surfaces only at parse time.
         */
        private String tc;
        private String tn;
        private String aviso_credito;

        public String getPa() {
            return pa;
        }

        public String getPf() {
            return pf;
        }

        public String getAvt() {
            return avt;
        }

        public boolean getPreferencia() {
            return preferencia;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getTc() {
            return tc;
        }

        public String getTn() {
            return tn;
        }

        public String getAviso_credito() {
            return aviso_credito;
        }
    }
}
