/*
 * Holds the data of one push as the strings read from its keys, plus three converted values:
 * paSaida as a boolean, valor as a Float and the chat message as a MensagemJson.
 * PushObjFactory.criar fills every field through the setters. PushObjFactory's type checks and the
 * MessageController then read them through the getters.
 */
package br.com.dravotro.taxi.drivermachine.obj.GCM;

import br.com.dravotro.taxi.drivermachine.obj.json.MensagemJson;

import java.io.Serializable;

/**
 * Dados de um push, como o MessageController os lê (montados pelo PushObjFactory a partir dos
 * dados da mensagem; as chaves estão em GCMConstants).
 */
public class PushPayloadObj implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable only while the field layout
     * stays compatible, so review it whenever fields change.
     */
    private static final long serialVersionUID = 6120854370216357184L;

    /**
     * Compared with equals against the PUSH_TIPO_* codes, so it holds the raw string, such as "9".
     * A missing key leaves it null, and those checks then return false.
     */
    private String pushType;
    private String tipoEvento;
    private String status;
    private String message;
    private String solicitacaoId;
    private String conversaId;
    private MensagemJson mensagemWAJson;
    private String pontoApoio;
    private String posicaoFila;
    /**
     * Primitive, so a push without the paSaida key reads as false. criar sets true only for "true"
     * in any letter case or for "1".
     */
    private boolean paSaida;
    /**
     * Boxed so that a missing or unparsable value stays null instead of 0, so callers must check
     * for null before unboxing.
     */
    private Float valor;
    private String hashApp;

    public PushPayloadObj() {
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(String tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSolicitacaoId() {
        return solicitacaoId;
    }

    public void setSolicitacaoId(String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }

    public String getConversaId() {
        return conversaId;
    }

    public void setConversaId(String conversaId) {
        this.conversaId = conversaId;
    }

    /**
     * A mensagem do chat; o PushObjFactory sempre preenche (vazia quando o push não traz).
     */
    public MensagemJson getMensagemWAJson() {
        return mensagemWAJson;
    }

    public void setMensagemWAJson(MensagemJson mensagemWAJson) {
        this.mensagemWAJson = mensagemWAJson;
    }

    public String getPontoApoio() {
        return pontoApoio;
    }

    public void setPontoApoio(String pontoApoio) {
        this.pontoApoio = pontoApoio;
    }

    public String getPosicaoFila() {
        return posicaoFila;
    }

    public void setPosicaoFila(String posicaoFila) {
        this.posicaoFila = posicaoFila;
    }

    public boolean isPASaida() {
        return paSaida;
    }

    public void setPASaida(boolean paSaida) {
        this.paSaida = paSaida;
    }

    /**
     * Valor da operação de crédito; null quando o push não traz um número.
     */
    public Float getValor() {
        return valor;
    }

    public void setValor(Float valor) {
        this.valor = valor;
    }

    public String getHashApp() {
        return hashApp;
    }

    public void setHashApp(String hashApp) {
        this.hashApp = hashApp;
    }

    @Override
    public String toString() {
        // Prints only the type codes and ids, and leaves out message, the chat text, valor and
        // hashApp.
        return "PushPayloadObj{pushType=" + pushType + ", tipoEvento=" + tipoEvento + ", status=" + status
                + ", solicitacaoId=" + solicitacaoId + ", conversaId=" + conversaId + "}";
    }
}
