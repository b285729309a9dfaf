/*
 * Carries a password-reset request built through setters for user_id and login. The reply is
 * exposed as EsqueciSenhaJson, whose only content is the message text.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Pedido de nova senha pelo login; a resposta traz a mensagem a exibir.
 */
public class EsqueciSenhaObj extends DefaultObj {
    private static final long serialVersionUID = 1001484678688778455L;

    private String user_id;
    private String login;
    /**
     * Has no setter, so nothing in this class fills it; expect null until it is populated from
     * outside, for example by reflection.
     */
    private EsqueciSenhaJson response;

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

    public EsqueciSenhaJson getResponse() {
        return response;
    }

    public static class EsqueciSenhaJson implements Serializable {
        private String mensagem;

        public String getMensagem() {
            return mensagem;
        }
    }
}
