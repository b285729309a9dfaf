/*
 * A request keyed by taxista_id, set through its setter, whose reply is read as an array of
 * Conversa through getResponse. The array is returned directly, not copied.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Conversas (chat) do taxista.
 */
public class ListaConversasObj extends DefaultObj {
    private static final long serialVersionUID = 4351050088684946798L;

    private String taxista_id;
    private Conversa[] response;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public Conversa[] getResponse() {
        return response;
    }
}
