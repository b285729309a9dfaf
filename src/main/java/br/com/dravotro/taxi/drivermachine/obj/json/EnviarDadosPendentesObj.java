/*
 * Bundles the identity fields and a list of FinalizarCorridaObj.Solicitacao entries into one
 * request. All three values are fixed by the constructor and exposed only through getters.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.util.ArrayList;

/**
 * Envia as finalizações de corrida que ficaram na fila (DadosPendentesOSSetupObj) por falta de
 * conexão.
 */
public class EnviarDadosPendentesObj extends DefaultObj {
    private static final long serialVersionUID = 694926046174529027L;

    private String token;
    private String taxista_id;
    /**
     * The list is kept by reference, not copied, so changes the caller makes to it after
     * construction show up through getSolicitacoes.
     */
    private ArrayList<FinalizarCorridaObj.Solicitacao> solicitacoes;

    public EnviarDadosPendentesObj(String token, String taxista_id, ArrayList<FinalizarCorridaObj.Solicitacao> solicitacoes) {
        this.token = token;
        this.taxista_id = taxista_id;
        this.solicitacoes = solicitacoes;
    }

    public String getToken() {
        return token;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public ArrayList<FinalizarCorridaObj.Solicitacao> getSolicitacoes() {
        return solicitacoes;
    }
}
