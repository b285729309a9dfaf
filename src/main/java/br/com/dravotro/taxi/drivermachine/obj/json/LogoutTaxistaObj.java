/*
 * A logout request built entirely through setters: user_id, login, the driver id in id, and the
 * list of ignored solicitation ids. There is no response field; the class only carries outgoing
 * data.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.util.ArrayList;

/**
 * Logout do taxista; leva as solicitações que ele ignorou, para a central registrar.
 */
public class LogoutTaxistaObj extends DefaultObj {
    private static final long serialVersionUID = 3139641824710809742L;

    private String user_id;
    private String login;
    private String id;
    /**
     * The list is stored and returned by reference without copying, so an empty or null list is
     * passed on exactly as given.
     */
    private ArrayList<String> solicitacoesIgnoradas;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getSolicitacoesIgnoradas() {
        return solicitacoesIgnoradas;
    }

    public void setSolicitacoesIgnoradas(ArrayList<String> solicitacoesIgnoradas) {
        this.solicitacoesIgnoradas = solicitacoesIgnoradas;
    }
}
