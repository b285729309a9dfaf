/*
 * Models the server's reply listing rides that no driver has taken yet. It has two ids with
 * getters and setters, and a response with only a getter. The response wraps an array of
 * CorridaPendenteJson, each extending CorridaBaseJson with the request time, area, distance and
 * flag name.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Corridas pendentes (sem taxista) das áreas, consultadas junto com a posição do taxista.
 */
public class CorridasPendentesObj extends DefaultObj {
    private static final long serialVersionUID = -4047961364541963806L;

    private String taxista_id;
    private String user_id;
    private CorridasPendentesJson response;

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

    public CorridasPendentesJson getResponse() {
        return response;
    }

    public static class CorridasPendentesJson implements Serializable {
        /**
         * May be null when the reply has no list. The getter hands out this same array, so callers
         * must check it for null, and any change they make to it shows in this object.
         */
        private CorridaPendenteJson[] pendentes;

        public CorridaPendenteJson[] getPendentes() {
            return pendentes;
        }
    }

    /**
     * Uma corrida pendente; area_nome é o ponto de apoio da corrida e distancia_km a distância do
     * taxista até a partida.
     */
    public static class CorridaPendenteJson extends CorridaBaseJson {
        private String data_hora_solicitacao;
        private String area_nome;
        /**
         * Boxed Double, so it stays null when the distance is absent; unboxing it without a check
         * throws NullPointerException.
         */
        private Double distancia_km;
        private String nome_bandeira_chamada;

        public String getData_hora_solicitacao() {
            return data_hora_solicitacao;
        }

        public String getArea_nome() {
            return area_nome;
        }

        public Double getDistancia_km() {
            return distancia_km;
        }

        public String getNome_bandeira_chamada() {
            return nome_bandeira_chamada;
        }
    }
}
