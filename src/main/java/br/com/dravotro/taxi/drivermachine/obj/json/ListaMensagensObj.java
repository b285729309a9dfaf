/*
 * Requests a conversation's messages, built with setters for conversa_id, taxista_id,
 * solicitacaoId and ultima, with a reply that is an array of MensagemJson. To fetch only newer
 * messages, set ultima to the sq of the last message already held.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Mensagens de uma conversa a partir da sequência ultima (exclusive).
 */
public class ListaMensagensObj extends DefaultObj {
    private static final long serialVersionUID = 2303866225582799427L;

    private String conversa_id;
    private String taxista_id;
    private String solicitacaoId;
    /**
     * This is kept as a String, the same type as MensagemJson.sq, so a received sequence can be
     * passed back unchanged.
     */
    private String ultima;
    private MensagemJson[] response;

    public String getConversa_id() {
        return conversa_id;
    }

    public void setConversa_id(String conversa_id) {
        this.conversa_id = conversa_id;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getSolicitacaoId() {
        return solicitacaoId;
    }

    public void setSolicitacaoId(String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }

    public String getUltima() {
        return ultima;
    }

    public void setUltima(String ultima) {
        this.ultima = ultima;
    }

    public MensagemJson[] getResponse() {
        return response;
    }
}
