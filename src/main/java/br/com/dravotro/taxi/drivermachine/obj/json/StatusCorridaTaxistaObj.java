/*
 * Request and reply for the ride status poll. The constructor fixes the token, the driver id and
 * the ids of the current and waiting rides, and none of them has a setter. The reply lists one
 * StatusCorridaJson per ride. Callers pick each ride out with StatusCorridaResponse.getSolicitacao
 * by passing the same id they sent. The checksum in each entry changes whenever that ride's data
 * changes.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Polling do status da corrida atual e da corrida em espera.
 */
public class StatusCorridaTaxistaObj extends DefaultObj {
    private static final long serialVersionUID = -1089138510916871432L;

    private String token;
    private String taxista_id;
    private String solicitacao_id;
    private String solicitacaoEspera_id;
    /**
     * Has no setter, so it stays null until the reply populates it.
     */
    private StatusCorridaResponse response;

    /**
     * A null ride id is allowed here; looking it up later with getSolicitacao simply yields null.
     */
    public StatusCorridaTaxistaObj(String token, String taxista_id, String solicitacao_id, String solicitacaoEspera_id) {
        this.token = token;
        this.taxista_id = taxista_id;
        this.solicitacao_id = solicitacao_id;
        this.solicitacaoEspera_id = solicitacaoEspera_id;
    }

    public String getToken() {
        return token;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public String getSolicitacao_id() {
        return solicitacao_id;
    }

    public String getSolicitacaoEspera_id() {
        return solicitacaoEspera_id;
    }

    public StatusCorridaResponse getResponse() {
        return response;
    }

    /**
     * Status de cada corrida consultada.
     */
    public static class StatusCorridaResponse implements Serializable {
        /**
         * May be null, or hold null entries, when the reply carries them; getSolicitacao tolerates
         * both.
         */
        private StatusCorridaJson[] solicitacoes;

        /**
         * Status da corrida com esse id, ou null quando o id é null ou não veio na resposta.
         */
        public StatusCorridaJson getSolicitacao(String id) {
            // Returning early keeps a null id or a missing array from reaching the loop.
            if (id == null || solicitacoes == null) return null;

            // Linear scan where the first matching id wins; if the reply listed id "12" twice, the
            // earlier entry is returned.
            for (StatusCorridaJson solicitacao : solicitacoes) {
                if (solicitacao != null && id.equals(solicitacao.getId())) {
                    return solicitacao;
                }
            }
            return null;
        }
    }

    /**
     * Status resumido de uma corrida; checksum muda sempre que os dados da corrida mudam.
     */
    public static class StatusCorridaJson implements Serializable {
        private String id;
        /**
         * The ride's status code arrives flat as a string, not as a nested status object.
         */
        private String statusSolicitacao_status;
        private String checksum;
        private String aviso_taxista;
        private RegistroCorridaObj registroCorrida;
        private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
        private String reponsavelCancelamento;
        /**
         * Boxed types here and below, so a field absent from the reply is null rather than false
         * or 0; check for null before unboxing.
         */
        private Boolean cancelada_pelo_cliente;
        private Double estimativa_km_passageiro;
        private Double estimativa_segundos_passageiro;

        public String getId() {
            return id;
        }

        public String getStatusSolicitacao_status() {
            return statusSolicitacao_status;
        }

        public String getChecksum() {
            return checksum;
        }

        public String getAviso_taxista() {
            return aviso_taxista;
        }

        public RegistroCorridaObj getRegistroCorrida() {
            return registroCorrida;
        }

        public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
            return motivoCancelamento;
        }

        public String getReponsavelCancelamento() {
            return reponsavelCancelamento;
        }

        public Boolean getCancelada_pelo_cliente() {
            return cancelada_pelo_cliente;
        }

        public Double getEstimativa_km_passageiro() {
            return estimativa_km_passageiro;
        }

        public Double getEstimativa_segundos_passageiro() {
            return estimativa_segundos_passageiro;
        }
    }
}
