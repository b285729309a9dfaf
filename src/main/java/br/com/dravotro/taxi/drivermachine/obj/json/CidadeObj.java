package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Lista de cidades de uma UF, usada nas opções de cidade do endereço do cadastro.
 */
public class CidadeObj extends DefaultObj {
    private static final long serialVersionUID = 2950484102669427166L;

    /**
     * The reply is a bare array of cities rather than an object. It is null when the reply has no
     * response.
     */
    private CidadeJson[] response;

    public CidadeJson[] getResponse() {
        return response;
    }

    public static class CidadeJson implements Serializable {
        private String id;
        private String nome;

        public String getId() {
            return id;
        }

        public String getNome() {
            return nome;
        }
    }
}
