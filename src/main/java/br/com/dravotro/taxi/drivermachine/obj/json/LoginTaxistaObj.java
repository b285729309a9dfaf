/*
 * A login request whose credentials are set through setters. Its reply, LoginTaxistaJson, carries
 * the driver's id, bandeira, vehicle data, categories, face photo reference and maximum discount.
 * The request fields are transient while response is not, so serializing a stored instance keeps
 * the reply data and drops login, senha and user_id.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo;

/**
 * Requisição do login do taxista (login, senha e user_id, o token de push) e a resposta com os
 * dados do taxista que o aplicativo guarda no TaxiSetupObj.
 */
public class LoginTaxistaObj extends DefaultObj {
    private static final long serialVersionUID = 3158237476915126570L;

    /**
     * transient excludes these three from Java serialization, so the password never lands in a
     * serialized copy; after deserialization they read null.
     */
    private transient String login;
    private transient String senha;
    private transient String user_id;
    private LoginTaxistaJson response;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public LoginTaxistaJson getResponse() {
        return response;
    }

    /**
     * Dados do taxista logado. foto_rosto traz só o id quando a foto deve ser baixada pelo
     * ObterFotoService.
     */
    public static class LoginTaxistaJson {
        private String id;
        private String nome;
        private String login;
        private String bandeira_id;
        private String nome_bandeira;
        /**
         * This is a primitive boolean, so it reads false when never set.
         */
        private boolean veiculo_confirmado;
        private String placa;
        private String modelo;
        private String ano_modelo;
        private String vtr_bandeira;
        /**
         * This may be null. getCategorias returns the array itself, so callers that change it
         * change this object's state.
         */
        private String[] categorias;
        /**
         * Reuses the FotoAnexo type nested in BuscarCadastroTaxistaObj, so login and profile
         * lookups share one photo shape.
         */
        private FotoAnexo foto_rosto;
        /**
         * This is a boxed Integer, so null marks a missing limit, distinct from a limit of 0.
         */
        private Integer desconto_maximo;

        public String getId() {
            return id;
        }

        public String getNome() {
            return nome;
        }

        public String getLogin() {
            return login;
        }

        public String getBandeira_id() {
            return bandeira_id;
        }

        public String getNome_bandeira() {
            return nome_bandeira;
        }

        public boolean isVeiculo_confirmado() {
            return veiculo_confirmado;
        }

        public String getPlaca() {
            return placa;
        }

        public String getModelo() {
            return modelo;
        }

        public String getAno_modelo() {
            return ano_modelo;
        }

        public String getVtr_bandeira() {
            return vtr_bandeira;
        }

        public String[] getCategorias() {
            return categorias;
        }

        public FotoAnexo getFoto_rosto() {
            return foto_rosto;
        }

        public Integer getDesconto_maximo() {
            return desconto_maximo;
        }
    }
}
