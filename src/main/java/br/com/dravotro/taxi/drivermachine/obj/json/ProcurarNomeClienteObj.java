package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Busca o cliente pelo telefone digitado na abertura de corrida; a resposta traz o nome e o id
 * do cliente no próprio envelope.
 */
public class ProcurarNomeClienteObj extends DefaultObj {
    private static final long serialVersionUID = 3168365309346978580L;

    private String telefone;
    private String taxistaId;
    /**
     * Reply fields sit directly on this object, next to the request fields. They have no setters.
     */
    private String nome;
    /**
     * Both stay null until the reply fills them. This id identifies the client found by the phone
     * number.
     */
    private String clienteId;

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getTaxistaId() {
        return taxistaId;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxistaId = taxistaId;
    }

    public String getNome() {
        return nome;
    }

    public String getClienteId() {
        return clienteId;
    }
}
