/*
 * Models the server's reply with scheduled rides offered to the driver. It has two ids with
 * getters and setters, and a response with only a getter. The response wraps an array of
 * CorridaProgramadaJson, each adding date, time and lead-time text to CorridaBaseJson.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Corridas programadas (agendadas) oferecidas ao taxista.
 */
public class CorridasProgramadasObj extends DefaultObj {
    private static final long serialVersionUID = -2390178839270518416L;

    private String taxista_id;
    private String user_id;
    private CorridasProgramadasJson response;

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

    public CorridasProgramadasJson getResponse() {
        return response;
    }

    public static class CorridasProgramadasJson implements Serializable {
        /**
         * Null when the reply carries no list; the getter returns this array itself.
         */
        private CorridaProgramadaJson[] programadas;

        public CorridaProgramadaJson[] getProgramadas() {
            return programadas;
        }
    }

    /**
     * Uma corrida programada; data e hora são as do agendamento e antecedencia o texto de quanto
     * falta para ela.
     */
    public static class CorridaProgramadaJson extends CorridaBaseJson {
        /**
         * Date and time come as two separate strings and nothing here parses them, so their format
         * is whatever the server sends.
         */
        private String data;
        private String hora;
        private String antecedencia;

        public String getData() {
            return data;
        }

        public String getHora() {
            return hora;
        }

        public String getAntecedencia() {
            return antecedencia;
        }
    }
}
