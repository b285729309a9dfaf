/*
 * Ride request statuses keyed by one-letter codes, each with an optional list of allowed
 * destination codes. checkTransition validates a status change, isSolicitacaoAtiva checks the
 * request stored through SolicitacaoSetupObj, and getFromString maps a code to its constant.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

public enum StatusSolicitacaoEnum {


    PENDENTE("D", null),
    AGUARDANDO_ACEITE("G", null),
    ACEITO("A", null),
    /**
     * Only this status restricts moves: from E, the allowed destinations are D, F and C, plus E
     * itself through the same-status check. A null list means any destination is allowed.
     */
    EM_ANDAMENTO("E", new String[] { "D", "F", "C" }),
    FINALIZADO("F", null),
    NAO_ATENDIDO("N", null),
    CANCELADO("C", null),
    EM_ESPERA("S", null);

    private String status;
    private String[] transitions;

    StatusSolicitacaoEnum(String status, String[] transitions){
        this.status = status;
        this.transitions = transitions;
    }

    /**
     * Traces: ("E","F") is true, ("E","A") is false and ("A","X") is true because ACEITO has no
     * list. The current code is matched ignoring case but the destination is not, so ("e","E")
     * fails the equality check and then finds E, whose list lacks E, and returns false.
     */
    public static boolean checkTransition(String status_sol_atual, String status_sol_destino) {
        // Sem status atual, qualquer destino é aceito
        if (status_sol_atual == null) {
            return true;
        }

        // Dado null nunca passa no teste
        if (status_sol_destino == null) {
            return false;
        }

        // Same status passa no teste
        if (status_sol_atual.equals(status_sol_destino)) {
            return true;
        }

        for(StatusSolicitacaoEnum e : StatusSolicitacaoEnum.values()) {
            if (e.getData().equalsIgnoreCase(status_sol_atual)) {
                if (e.transitions != null) {
                    for (int i = 0; i < e.transitions.length; i++) {
                        if (e.transitions[i].equals(status_sol_destino)) {
                            return true;
                        }
                    }
                    return false;
                }
                // Status sem transições definidas aceita qualquer destino
                return true;
            }
        }
        // Status atual desconhecido: aceita
        return true;
    }

    public String getData() {
        return this.status;
    }

    public static boolean isSolicitacaoAtiva(Context context) {
        SolicitacaoSetupObj solicitacaoSetup = SolicitacaoSetupObj.carregar(context);

        // Without a stored request id the request is inactive, and its status is never read.
        if (Util.ehVazio(solicitacaoSetup.getSolicitacaoID())) {
            return false;
        }

        // Any exception along the getter chain gives false. Only A, G, D, E and S count as active;
        // F, N and C do not.
        try {
            String statusSolicitacao = solicitacaoSetup.getSolicitacao().getStatusSolicitacao().getStatus();
            return ACEITO.getData().equals(statusSolicitacao) ||
                    AGUARDANDO_ACEITE.getData().equals(statusSolicitacao) ||
                    PENDENTE.getData().equals(statusSolicitacao) ||
                    EM_ANDAMENTO.getData().equals(statusSolicitacao) ||
                    EM_ESPERA.getData().equals(statusSolicitacao);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Exact, case-sensitive match; a null or unknown code returns null.
     */
    public static StatusSolicitacaoEnum getFromString(String statusName) {
        StatusSolicitacaoEnum[] values = StatusSolicitacaoEnum.values();
        for (int i=0; i<values.length; i++) {
            StatusSolicitacaoEnum e = values[i];
            if (e.getData().equals(statusName)) return e;
        }
        return null;
    }

}
