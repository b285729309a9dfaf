package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.GCM.PushPayloadObj;

import java.io.Serializable;

/**
 * Conversa do chat do taxista, aberta na MensagensActivity: id da conversa, solicitação a que se
 * refere (quando há) e se é uma conversa de grupo (mensagens gerais da central) ou com o
 * passageiro.
 */
public class Conversa implements Serializable {
    private static final long serialVersionUID = 3143395418574302267L;

    private String id;
    private String solicitacaoId;
    /**
     * The constructor never sets it, so a Conversa built from a push is not a group. It is true
     * only when deserialization fills it.
     */
    private boolean grupo;

    /**
     * Conversa indicada por um push de mensagem de chat.
     */
    public Conversa(PushPayloadObj payLoad) {
        // payLoad must not be null.
        this.id = payLoad.getConversaId();
        this.solicitacaoId = payLoad.getSolicitacaoId();
    }

    public String getId() {
        return id;
    }

    public String getSolicitacaoId() {
        return solicitacaoId;
    }

    public boolean isGrupo() {
        return grupo;
    }
}
