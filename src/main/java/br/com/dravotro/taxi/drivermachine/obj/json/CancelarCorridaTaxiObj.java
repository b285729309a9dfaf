/*
 * Request-only holder for cancelling a ride: id names the ride and motivo_cancelamento_id the
 * chosen reason. There is no response field, so the outcome is read only from what DefaultObj
 * provides, such as its validation errors.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Cancelamento da corrida pelo taxista com o motivo escolhido. Quando o servidor pede
 * confirmação, responde com o erro de validação "confirmou_mensagem_cancelamento" e a tela reenvia
 * com confirmouMensagemCancelamento = true.
 */
public class CancelarCorridaTaxiObj extends DefaultObj {
    private static final long serialVersionUID = -8880361046745413398L;

    private String id;
    private String user_id;
    private String taxista_id;
    /**
     * A String id for the reason, with no check made here.
     */
    private String motivo_cancelamento_id;
    /**
     * This primitive boolean defaults to false, so an object built fresh for the first attempt is
     * unconfirmed. The resend must set it to true explicitly.
     */
    private boolean confirmouMensagemCancelamento;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getMotivo_cancelamento_id() {
        return motivo_cancelamento_id;
    }

    public void setMotivo_cancelamento_id(String motivo_cancelamento_id) {
        this.motivo_cancelamento_id = motivo_cancelamento_id;
    }

    public boolean isConfirmouMensagemCancelamento() {
        return confirmouMensagemCancelamento;
    }

    public void setConfirmouMensagemCancelamento(boolean confirmouMensagemCancelamento) {
        this.confirmouMensagemCancelamento = confirmouMensagemCancelamento;
    }
}
