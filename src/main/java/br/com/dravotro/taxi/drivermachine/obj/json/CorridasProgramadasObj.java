package br.com.dravotro.taxi.drivermachine.obj.json;

/**
 * Corridas programadas (agendadas) oferecidas ao taxista.
 */
public class CorridasProgramadasObj {
    /**
     * Uma corrida programada; data e hora são as do agendamento e antecedencia o texto de quanto
     * falta para ela.
     */
    public static class CorridaProgramadaJson extends CorridaBaseJson {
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
